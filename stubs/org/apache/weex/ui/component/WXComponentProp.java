/*
 * Plain stand-in for the Weex engine's component property mark (see org.apache.weex.WXSDKEngine).
 */
package org.apache.weex.ui.component;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface WXComponentProp {
    String name();
}

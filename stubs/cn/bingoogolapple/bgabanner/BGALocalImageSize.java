/*
 * Replacement for the BGABanner banner view (cn.bingoogolapple.bgabanner), whose served version is
 * support-library based and lacks setData: the size local images are decoded at.
 */
package cn.bingoogolapple.bgabanner;

public class BGALocalImageSize {
}

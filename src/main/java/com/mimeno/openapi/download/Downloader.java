/*
 * Contract for fetching the content at a URL as a byte array.
 */
package com.mimeno.openapi.download;

/**
 * 下载
 */
public interface Downloader {

    byte[] download(String url);

}

/*
 * Paths of the Retrofit services; SERVER_URL reads the server.url system property and falls back
 * to a built-in default.
 */
package com.fenrato.MobilePrayers.utils;

public class APIUtils {
    public static final String SERVER_URL = System.getProperty("server.url", "http://appserver.example/books/");
    public static final String LOGIN_URL = "user/index.php";
    public static final String GET_ALL_BOOKS_URL = "ws/editor.php";
}

/*
 * Values for the action parameter sent to the shared user endpoint, where one path serves login,
 * password, favourite and note calls and this value names the operation.
 */
package com.fenrato.MobilePrayers.utils;

public class Action {
    public static final String FORGOT_PASS = "forgotPassword";
    public static final String UPDATE_PASSWORD = "updatePassword";
    public static final String REGISTER = "register";
    public static final String VALIDATE = "validate";
    public static final String GET_ALL_FAVORITE = "getFavPrayers";
    public static final String SET_FAVORITE = "setFavorite";
    public static final String REMOVE_FAVORITE = "removeFavorite";
    public static final String SAVE_NOTE = "setNote";
    public static final String GET_NOTE = "getNote";
}

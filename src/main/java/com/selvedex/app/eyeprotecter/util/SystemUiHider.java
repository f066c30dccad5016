package com.selvedex.app.eyeprotecter.util;

/**
 * FullscreenActivity declares a field of this type and calls none of its members.
 */
public class SystemUiHider {
}

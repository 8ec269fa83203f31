/*
 * Callback with a no-argument success case and a failure case that receives a list of strings.
 */
package com.fenberen.phone.ui;

import java.util.List;

public interface CheckPermissionsListener {

    public void onGranted();

    public void onDenied(List<String> permission);
}

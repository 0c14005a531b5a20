/*
 * Contract for screens that reload from a Bundle and handle string action–value pairs.
 */
package com.garnofen.sopaletras.interfaces;

import android.os.Bundle;

public interface AppActivity {
    public void refresh(Bundle args);
    public void onHandle(String action, String value);
}

package com.ralviria.gallery1.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Settings screen, titled by its manifest label. It holds no settings yet.
 */
public class Setting extends AppCompatActivity {
}

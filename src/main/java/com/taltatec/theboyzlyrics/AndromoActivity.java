/*
 * Sets up the screen lifecycle shared by the app's activities. onCreate calls the subclass's
 * setContentView() hook and then decides whether the toolbar shows an Up arrow. Subclasses steer
 * that choice by overriding isDetailActivity, isParentReachable and getParentClassNamesArray; the
 * defaults give no arrow and no parent. A tap on Up uses the same class-name list, through
 * ParentChecker.findParent, to pick the screen to return to.
 */
package com.taltatec.theboyzlyrics;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * The base of every screen. onCreate lays the screen out through its setContentView() hook, and
 * the Up arrow shows on a detail screen, which it closes, and on a screen whose parent class
 * exists, to which it returns.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Tells whether a class named in the screen's getParentClassNamesArray() exists.
     */
    public static class ParentChecker {

        // The style names the theme family that the screen is drawn in; this build has one.
        public boolean isReachable(AndromoActivity activity, String style) {
            // Ignores style; true as soon as any listed class loads.
            return findParent(activity.getParentClassNamesArray()) != null;
        }

        /**
         * Tries the names in order and returns the first class that loads, so earlier names take
         * priority; an empty array gives null.
         */
        static Class<?> findParent(String[] classNames) {
            for (String className : classNames) {
                try {
                    return Class.forName(className);
                } catch (ClassNotFoundException e) {
                    // not part of this build: try the next name
                }
            }
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar gives null when the theme has no action bar, hence the check.
        if (actionBar != null && (isDetailActivity() || isParentReachable())) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up (home) item is handled here; every other item goes to the superclass.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        // A detail screen never looks up a parent, so Up only closes it. Otherwise a parent that
        // is found is started with CLEAR_TOP, which returns to an instance already in the back
        // stack instead of stacking a new one.
        Class<?> parent = isDetailActivity() ? null : ParentChecker.findParent(getParentClassNamesArray());
        if (parent != null) {
            startActivity(new Intent(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        // Runs in both cases, so with no parent found Up acts like Back.
        finish();
        return true;
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    /**
     * Lays the screen out.
     */
    protected abstract void setContentView();

    /**
     * Defaults to false, and onCreate never calls ParentChecker itself, so a screen only gets the
     * Up arrow for a parent when it overrides this.
     */
    protected boolean isParentReachable() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    protected String getActivityTypeForAnalytics() {
        return null;
    }

    protected String getActivityTitleForAnalytics() {
        return null;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Loads the banner that was held back while an interstitial was up.
     */
    public void onDelayedAdLoad() {
    }
}

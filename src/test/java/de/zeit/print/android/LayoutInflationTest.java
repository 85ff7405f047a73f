/*
 * Goes through every layout file in name order and inflates each through a theme-wrapped inflater
 * whose factory replaces fragment tags. Every failure is gathered, so one run reports all broken
 * layouts in a single assertion message.
 */
package de.zeit.print.android;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Inflates every layout of src/main/res/layout with the app theme, so that a layout naming a wrong
 * view class, attribute or resource fails. The application class is the plain one: this checks
 * layouts, not the app's start. Fragments named in a layout (fragment tag, FragmentContainerView)
 * are not run (that would start the screens); only their class must exist.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutInflationTest {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    @Test
    public void everyLayoutInflatesWithTheAppTheme() throws Exception {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // The factory goes on a clone, so the inflater that LayoutInflater.from hands out for this
        // context stays without it.
        LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
        inflater.setFactory2(new FragmentTagFactory());

        // The path is relative, so the test must run with the module folder as its working
        // directory.
        File[] files = new File("src/main/res/layout").listFiles();
        Arrays.sort(files);
        List<String> failures = new ArrayList<>();
        for (File file : files) {
            // The file name without .xml is the R.layout field name; a file with no such field
            // fails in getField and is listed like any other failure.
            String name = file.getName().replaceFirst("\\.xml$", "");
            try {
                // A parent is passed so that the root's layout attributes are read, while
                // attachToRoot false keeps the view out of that parent.
                inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(context), false);
            } catch (Throwable e) {
                failures.add(name + ": " + e + (e.getCause() != null ? " / " + e.getCause() : ""));
            }
        }
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    /** Stands in a plain container for each named fragment once the fragment class is found. */
    private static final class FragmentTagFactory implements LayoutInflater.Factory2 {
        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            String fragmentClass = attrs.getAttributeValue(ANDROID_NS, "name");
            // Any other tag, and a FragmentContainerView without android:name, gets null, so the
            // inflater builds it the usual way.
            if (!"fragment".equals(name)
                    && !("androidx.fragment.app.FragmentContainerView".equals(name) && fragmentClass != null)) {
                return null;
            }
            try {
                // Passing initialize as false checks that the class exists without running its
                // static code.
                Class.forName(fragmentClass, false, LayoutInflationTest.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("fragment class", e);
            }
            FrameLayout container = new FrameLayout(context, attrs);
            // The container takes the tag's android:id, or NO_ID when there is none, so lookups by
            // that id still find a view.
            container.setId(attrs.getAttributeResourceValue(ANDROID_NS, "id", View.NO_ID));
            return container;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            return onCreateView(null, name, context, attrs);
        }
    }
}

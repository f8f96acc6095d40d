/*
 * Checks the generated R table against the packaged resources under Robolectric: each id maps back
 * to its type and field name, each drawable loads, each layout inflates with its listed views,
 * both feedback spinners show their string arrays, and the wallpaper XML wires a ListPreference to
 * test-pattern arrays whose colours are opaque. All tests share one application context and its
 * Resources, and none relies on another running first.
 */
package com.privovan.lw.icsba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class RTest {
    /**
     * Namespace for the android: attributes read with getAttributeResourceValue.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    /**
     * Prepended to both layout and id names in the table below, so "app" becomes
     * R.id.umeng_analyse_app.
     */
    private static final String PREFIX = "umeng_analyse_";
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    @Test
    public void everyIdResolvesToItsTypeAndName() throws IllegalAccessException {
        // R's nested classes are the resource types, so for R.layout the simple name "layout" must
        // equal getResourceTypeName of each id it holds.
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                int id = field.getInt(null);
                assertEquals(type.getSimpleName(), res.getResourceTypeName(id));
                assertEquals(field.getName(), res.getResourceEntryName(id));
            }
        }
    }

    @Test
    public void everyDrawableLoads() throws IllegalAccessException {
        for (Field field : R.drawable.class.getFields()) {
            assertNotNull(field.getName(), res.getDrawable(field.getInt(null), null));
        }
    }

    @Test
    public void everyLayoutInflatesWithItsViews() throws ReflectiveOperationException {
        // Each row gives a layout suffix, then space-separated id suffixes that must all be found
        // in that inflated tree.
        String[][] views = {
            {"download_notification", "app appIcon progress_text notification title description progress_bar"},
            {"feedback_atom", "atomLinearLayout atom_left_margin bubble atomtxt stateOrTime atom_right_margin"},
            {"feedback_conversation", "feedback_conversation_title bottom_sub editTxtFb btnSendFb"},
            {"feedback_conversation_item", "atomtxt stateOrTime"},
            {"feedback_conversations", "um_feedbacklist_title imgBtn_submitFb new_reply_notifier"},
            {"feedback_conversations_item", "feedbackpreview dev_reply state_or_date"},
            {"feedback_list_item", "feedbackpreview state_or_date"},
            {"new_reply_alert_dialog", "new_reply_alert_title new_dev_reply_box exitBtn see_detail_btn"},
            {"send_feedback", "rootId feedback_umeng_title feedback_see_list_btn feedback_content"
                + " feedback_age_spinner feedback_gender_spinner feedback_submit"}};
        // Ties the table to R.layout, so adding a layout without a row fails here.
        assertEquals(R.layout.class.getFields().length, views.length);
        for (String[] layout : views) {
            // A null parent makes the returned view the layout's own root.
            View root = LayoutInflater.from(context).inflate(R.layout.class.getField(PREFIX + layout[0]).getInt(null), null);
            for (String name : layout[1].split(" ")) {
                assertNotNull(name, root.findViewById(R.id.class.getField(PREFIX + name).getInt(null)));
            }
        }
        // The form is inflated again to read both spinners' adapters.
        View form = LayoutInflater.from(context).inflate(R.layout.umeng_analyse_send_feedback, null);
        assertChoices(R.array.UMageList, form.findViewById(R.id.umeng_analyse_feedback_age_spinner));
        assertChoices(R.array.UMgenderList, form.findViewById(R.id.umeng_analyse_feedback_gender_spinner));
    }

    /**
     * Compares the adapter count first, then each item's toString in order against the array.
     */
    private void assertChoices(int array, Spinner spinner) {
        String[] choices = res.getStringArray(array);
        assertEquals(choices.length, spinner.getCount());
        for (int i = 0; i < choices.length; i++) {
            assertEquals(choices[i], spinner.getItemAtPosition(i).toString());
        }
    }

    @Test
    public void wallpaperSettingsPickATestPatternWithItsColours() throws Exception {
        assertEquals("wallpaper", firstTag(R.xml.livewallpaper).getName());
        XmlResourceParser settings = firstTag(R.xml.livewallpaper_settings);
        // Steps through parser events until the ListPreference start tag, assuming the settings
        // XML contains one.
        while (!"ListPreference".equals(settings.getName())) {
            settings.next();
        }
        // The default 0 comes back when the attribute is absent or not a resource reference, so
        // the following equality checks fail in that case.
        int names = settings.getAttributeResourceValue(ANDROID, "entries", 0);
        int prefixes = settings.getAttributeResourceValue(ANDROID, "entryValues", 0);
        assertEquals(R.array.livewallpaper_testpattern_names, names);
        assertEquals(R.array.livewallpaper_testpattern_prefix, prefixes);
        assertEquals(res.getStringArray(names).length, res.getStringArray(prefixes).length);
        for (String prefix : res.getStringArray(prefixes)) {
            // Each entry value is a name prefix, so a prefix "foo_" looks up the array
            // "foo_colors" in this package.
            TypedArray colors = res.obtainTypedArray(res.getIdentifier(prefix + "colors", "array", context.getPackageName()));
            for (int i = 0; i < colors.length(); i++) {
                // Alpha 0xFF means fully opaque; the fallback colour 0 has alpha 0, so an
                // unresolvable entry also fails.
                assertEquals(0xFF, Color.alpha(colors.getColor(i, 0)));
            }
            // Returns the TypedArray to the system pool once its colours are checked.
            colors.recycle();
        }
    }

    /**
     * Leaves the parser on the root element's start tag, so getName gives the root tag.
     */
    private XmlResourceParser firstTag(int xml) throws Exception {
        XmlResourceParser parser = res.getXml(xml);
        while (parser.next() != XmlPullParser.START_TAG) {
        }
        return parser;
    }
}

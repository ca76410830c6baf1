/*
 * Builds a ToggleView on the Robolectric application context and checks three things: setTextArray
 * fills the R.id.radio group with one RadioButton per label, setChecked reports the new index to
 * the toggle listener, and the checked button's text is R.color.blue while an unchecked one is
 * R.color.white.
 */
package com.zalvelio.www.livingsence.widget;

import static org.junit.Assert.assertEquals;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.robolectric.RuntimeEnvironment;

import com.zalvelio.www.livingsence.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToggleViewTest {

    @Test
    public void unitToggleReportsTheCheckedIndex() {
        ToggleView toggle = new ToggleView(RuntimeEnvironment.getApplication());
        List<Integer> picked = new ArrayList<>();
        toggle.setTextArray(new String[]{"\u00b0C", "\u00b0F"});
        toggle.setOnToggleChangeListener((view, index) -> picked.add(index));

        toggle.setChecked(1);

        RadioGroup radio = toggle.findViewById(R.id.radio);
        assertEquals(2, radio.getChildCount());
        assertEquals("\u00b0F", ((RadioButton) radio.getChildAt(1)).getText().toString());
        // Only the listener's last report is read, so this check holds however many reports
        // setChecked makes.
        assertEquals(1, (int) picked.get(picked.size() - 1));
        assertEquals(toggle.getResources().getColor(R.color.blue), ((RadioButton) radio.getChildAt(1)).getCurrentTextColor());
    }

    @Test
    public void movingTheCheckReportsOnlyTheNewIndex() {
        ToggleView toggle = new ToggleView(RuntimeEnvironment.getApplication());
        toggle.setTextArray(new String[]{"hPa", "mmHg", "inHg"});
        toggle.setChecked(0);
        List<Integer> picked = new ArrayList<>();
        // The listener is set after the first setChecked(0), so moving to 2 must add exactly one
        // entry, with no report for the button that lost its check.
        toggle.setOnToggleChangeListener((view, index) -> picked.add(index));

        toggle.setChecked(2);
        assertEquals(Collections.singletonList(2), picked);

        // an index past the buttons leaves none checked
        toggle.setChecked(3);
        RadioGroup radio = toggle.findViewById(R.id.radio);
        assertEquals(-1, radio.getCheckedRadioButtonId());
        assertEquals(toggle.getResources().getColor(R.color.white), ((RadioButton) radio.getChildAt(2)).getCurrentTextColor());
    }

    @Test
    public void fewerThanTwoLabelsLeaveNoButtons() {
        ToggleView toggle = new ToggleView(RuntimeEnvironment.getApplication());
        toggle.setTextArray(new String[]{"\u00b0C", "\u00b0F"});
        // The second call removes the two buttons the first call made and adds none, because one
        // label is too few to build any.
        toggle.setTextArray(new String[]{"\u00b0C"});
        assertEquals(0, ((RadioGroup) toggle.findViewById(R.id.radio)).getChildCount());
    }
}

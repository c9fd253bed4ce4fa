package utils.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of wheels, each over a list of texts. Subclasses add the wheels and fill them; every turn
 * of a wheel goes to onWheelChanged and then to the AreasChangeListener with the chosen texts of
 * the first three wheels.
 */
public class BaseSelector extends LinearLayout {

    private final List<NumberPicker> wheels = new ArrayList<NumberPicker>();
    private final List<List<String>> wheelItems = new ArrayList<List<String>>();
    private String[] units = new String[0];
    private AreasChangeListener areasChangeListener;

    public BaseSelector(Context context) {
        super(context);
        init();
    }

    public BaseSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Text shown after the items of each wheel, in wheel order (for example "年", "月"). Missing
     * or empty units show nothing.
     */
    public void setParams(String... units) {
        this.units = units == null ? new String[0] : units;
        for (int i = 0; i < wheels.size(); i++) {
            showItems(i, getSelectedIndex(i));
        }
    }

    public void setAreasChangeListener(AreasChangeListener areasChangeListener) {
        this.areasChangeListener = areasChangeListener;
    }

    /**
     * Adds a wheel at the right end and returns its index.
     */
    protected int addWheel() {
        final int index = wheels.size();
        NumberPicker wheel = new NumberPicker(getContext());
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onWheelChanged(index);
                notifyAreasChanged();
            }
        });
        addView(wheel, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.add(wheel);
        wheelItems.add(new ArrayList<String>());
        showItems(index, 0);
        return index;
    }

    /**
     * Fills a wheel and selects the given position (clamped to the list).
     */
    protected void setWheelItems(int wheel, List<String> items, int selected) {
        wheelItems.set(wheel, new ArrayList<String>(items));
        showItems(wheel, selected);
    }

    protected List<String> getWheelItems(int wheel) {
        return wheelItems.get(wheel);
    }

    protected void setWheelVisible(int wheel, boolean visible) {
        wheels.get(wheel).setVisibility(visible ? VISIBLE : GONE);
    }

    protected boolean isWheelVisible(int wheel) {
        return wheels.get(wheel).getVisibility() == VISIBLE;
    }

    /**
     * Position chosen on the wheel, -1 when the wheel is empty.
     */
    protected int getSelectedIndex(int wheel) {
        if (wheelItems.get(wheel).isEmpty()) {
            return -1;
        }
        return wheels.get(wheel).getValue();
    }

    /**
     * Text chosen on the wheel, null when the wheel is empty.
     */
    protected String getSelectedItem(int wheel) {
        int index = getSelectedIndex(wheel);
        return index < 0 ? null : wheelItems.get(wheel).get(index);
    }

    /**
     * Called after the user turned a wheel; subclasses refill the wheels that depend on it.
     */
    protected void onWheelChanged(int wheel) {
    }

    protected void notifyAreasChanged() {
        if (areasChangeListener != null) {
            areasChangeListener.onAreasChanged(selectedOrNull(0), selectedOrNull(1), selectedOrNull(2));
        }
    }

    private Object selectedOrNull(int wheel) {
        return wheel < wheels.size() ? getSelectedItem(wheel) : null;
    }

    private void showItems(int wheel, int selected) {
        NumberPicker picker = wheels.get(wheel);
        List<String> items = wheelItems.get(wheel);
        String unit = wheel < units.length && units[wheel] != null ? units[wheel] : "";
        String[] shown;
        if (items.isEmpty()) {
            shown = new String[]{""};
        } else {
            shown = new String[items.size()];
            for (int i = 0; i < items.size(); i++) {
                shown[i] = items.get(i) + unit;
            }
        }
        // The old texts must go before the range changes, or NumberPicker finds too few of them.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(shown.length - 1);
        picker.setDisplayedValues(shown);
        picker.setValue(Math.max(0, Math.min(selected, shown.length - 1)));
        picker.setWrapSelectorWheel(false);
    }

    public interface AreasChangeListener {
        void onAreasChanged(Object value, Object value1, Object value2);
    }
}

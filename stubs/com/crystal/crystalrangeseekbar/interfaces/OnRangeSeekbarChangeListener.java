// Stand-in for the CrystalRangeSeekbar library (com.crystal:crystalrangeseekbar), which the package
// registry used for this build does not serve. Written from the app's callers only.
package com.crystal.crystalrangeseekbar.interfaces;

/**
 * Told the selected range of a {@link com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar}
 * after apply() and whenever the user moves a thumb.
 */
public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}

/*
 * Holds eleven public int arrays of identifiers, each written in ascending order. Several overlap:
 * fabAttrs contains all six iconAttrs values, pickerBaseAttrs is pickerAttrs without its last
 * value, and tintAttrs holds only that last value.
 */
package app.ui.attrs;

/**
 * Abstract with only static fields, so it is never instantiated; final fixes each reference, but
 * elements stay writable and a write is seen by every holder of that array.
 */
public abstract class ViewAttrIds {
    /**
     * Inserting a value shifts the index of every later value; all six values reappear in
     * fabAttrs, at positions 0 to 2 and 5 to 7.
     */
    public static final int[] iconAttrs = new int[]{
            16843247,
            16843248,
            16843249,
            2130968975,
            2130969680,
            2130969681
    };

    public static final int[] textAttrs = new int[]{
            16843250,
            16843251,
            16843252,
            16843253,
            16843254,
            16843255,
            2130968968,
            2130968969,
            2130968970,
            2130968974,
            2130969462,
            2130969516
    };

    public static final int[] tintAttrs = new int[] {
            2130969879
    };

    /**
     * pickerBaseAttrs equals this array minus its final value, and tintAttrs holds only that final
     * value, so changing one of the three breaks that relation unless the others follow.
     */
    public static final int[] pickerAttrs = new int[] {
            16842930,
            16843256,
            2130969030,
            2130969031,
            2130969879
    };

    public static final int[] pickerBaseAttrs = new int[] {
            16842930,
            16843256,
            2130969030,
            2130969031
    };

    /**
     * The longest array, with 36 values; 16842994 also appears in frameAttrs.
     */
    public static final int[] viewAttrs = new int[]{
            16842754,
            16842765,
            16842766,
            16842994,
            16843233,
            16843238,
            16843240,
            16843241,
            16843242,
            16843243,
            16843244,
            16843245,
            16843246,
            16843491,
            16844124,
            16844129,
            2130968624,
            2130968626,
            2130968962,
            2130968965,
            2130969016,
            2130969018,
            2130969128,
            2130969156,
            2130969161,
            2130969190,
            2130969221,
            2130969232,
            2130969476,
            2130969504,
            2130969576,
            2130969594,
            2130969615,
            2130969679,
            2130969822,
            2130969897
    };

    public static final int[] bannerAttrs = new int[] {
            16843239,
            2130969184,
            2130969477
    };

    public static final int[] dividerAttrs = new int[] {
            16843039,
            16843040,
            2130969386,
            2130969391
    };

    public static final int[] frameAttrs = new int[] {
            16842994,
            16843062,
            2130968619,
            2130969397,
            2130969573,
            2130969603,
            2130969875
    };

    public static final int[] fabAttrs = new int[]{
            16843247,
            16843248,
            16843249,
            16843627,
            16843628,
            2130968975,
            2130969680,
            2130969681,
            2130969688,
            2130969689
    };

    /**
     * Same ten values in the same order as fabAttrs, but a separate array object, so a write to
     * one does not affect the other.
     */
    public static final int[] fabAltAttrs = new int[]{
            16843247,
            16843248,
            16843249,
            16843627,
            16843628,
            2130968975,
            2130969680,
            2130969681,
            2130969688,
            2130969689
    };
}

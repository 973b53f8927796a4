/*
 * Holds a fixed set of strings, all but two of them produced by Tools.decode from int arrays and
 * cached in static fields. Each getter checks its field for null, decodes or assigns once, and
 * returns the cached String afterwards. clearTexts nulls every field, so later calls decode again.
 * textUpD works differently: initTexts fills it at class load, getTextUpD only reads it, and
 * setTextUpD replaces it. getStageMarker and getIntroText hand two of the cached texts to other
 * classes.
 */
package unnamed;

public final class TextTable {

    /**
     * Each field stays null until its getter first runs, and becomes null again after clearTexts.
     */
    private static String textA;
    private static String textB;
    private static String textC;
    private static String textD;
    private static String textE;
    private static String textF;
    private static String textG;
    private static String textH;
    private static String textI;
    private static String textJ;
    private static String textK;
    private static String textL;
    private static String textM;
    private static String textN;
    private static String textO;
    private static String textP;
    private static String textQ;
    private static String textR;
    private static String textS;
    private static String textT;
    private static String textU;
    private static String textV;
    private static String textW;
    private static String textX;
    private static String textY;
    private static String textZ;
    private static String textUpA;
    private static String textUpB;
    private static String textUpC;
    private static String textUpD;

    static {
        // Registers under id 135 before initTexts, so textUpD is assigned before any getter can
        // run.
        Static.regClass(135);
        initTexts();
    }

    /**
     * The first call decodes and stores textA, and every later call returns that same String until
     * clearTexts runs.
     */
    public static String getTextA() {

        if (textA == null) {
            textA = Tools.decode(
                    new int[]{
                        69, 122, 127, 118, 107, 67, 4});
        }
        return textA;
    }

    /**
     * Nothing synchronizes the null check, so two threads making the first call at once may each
     * decode, and the last assignment wins.
     */
    public static String getTextB() {

        if (textB == null) {
            textB = Tools.decode(
                    new int[]{
                        43, 102, 120, 112, 66, 3});
        }
        return textB;
    }

    /**
     * A second call skips Tools.decode entirely, so the decoding cost is paid once per clear.
     */
    public static String getTextC() {

        if (textC == null) {
            textC = Tools.decode(
                    new int[]{
                        44, 120, 107, 121, 118, 67, 1});
        }
        return textC;
    }

    /**
     * Decodes its eleven values once, and the result is shared by every caller.
     */
    public static String getTextD() {

        if (textD == null) {
            textD = Tools.decode(
                    new int[]{
                        95, 125, 111, 124, 55, 75, 113, 111, 120, 126, 5});
        }
        return textD;
    }

    /**
     * Decoded only on the first call after class load or clearTexts, however long its array is.
     */
    public static String getTextE() {

        if (textE == null) {
            textE = Tools.decode(
                    new int[]{
                        170, 157, 164, 155, 203, 200, 208, 204, 190, 203, 136, 138, 135, 139, 121, 129, 154,
                        206, 205, 200, 121, 154, 134, 175, 148, 121, 154, 207, 186, 205, 186, 203, 139, 142,
                        137, 121, 154, 206, 205, 200, 121, 169, 203, 200, 121, 138, 135, 139, 130, 121, 169,
                        203, 200, 191, 194, 197, 190, 136, 166, 162, 157, 169, 134, 139, 135, 137, 121, 156,
                        200, 199, 191, 194, 192, 206, 203, 186, 205, 194, 200, 199, 136, 156, 165, 157, 156,
                        134, 138, 135, 138, 58});
        }
        return textE;
    }

    /**
     * Returns the cached text when present; otherwise it decodes and caches the text first.
     */
    public static String getTextF() {

        if (textF == null) {
            textF = Tools.decode(
                    new int[]{
                        79, 123, 122, 128, 113, 122, 128, 57, 96, 133, 124, 113, 6});
        }
        return textF;
    }

    /**
     * Only a null textG triggers decoding; any non-null result is returned as stored.
     */
    public static String getTextG() {

        if (textG == null) {
            textG = Tools.decode(
                    new int[]{
                        130, 145, 145, 141, 138, 132, 130, 149, 138, 144, 143, 80, 153, 78, 152, 152, 152,
                        78, 135, 144, 147, 142, 78, 150, 147, 141, 134, 143, 132, 144, 133, 134, 133, 28});
        }
        return textG;
    }

    /**
     * Same lazy pattern: decode on the first call, then reuse textH.
     */
    public static String getTextH() {

        if (textH == null) {
            textH = Tools.decode(
                    new int[]{
                        43, 117, 119, 123, 66, 3});
        }
        return textH;
    }

    /**
     * Same lazy pattern: decode on the first call, then reuse textI.
     */
    public static String getTextI() {

        if (textI == null) {
            textI = Tools.decode(
                    new int[]{
                        43, 102, 108, 115, 66, 4});
        }
        return textI;
    }

    public static String getTextJ() {

        // Assigned from a literal rather than decoded, yet still cached through the same null
        // check, so clearTexts resets it like the rest.
        if (textJ == null) {
            textJ = "Phiên Bản Edit By Tester ( Văn An )";
        }
        return textJ;
    }

    public static String getTextK() {

        // Literal text; after clearTexts, the next call simply assigns the same literal again.
        if (textK == null) {
            textK = "Phiên Bản Edit By Tester";
        }
        return textK;
    }

    public static String getTextL() {

        // Decoded once into textL and reused until clearTexts.
        if (textL == null) {
            textL = Tools.decode(
                    new int[]{
                        97, 7872, 141, 63, 304, 258, 63, 140, 148, 128, 63, 149, 7884, 147, 63, 143, 135,
                        7880, 140, 63, 147, 135, 255, 141, 135, 63, 130, 275,
                        141, 134, 77, 17});
        }
        return textL;
    }

    public static String getTextM() {

        // Decoded once into textM and reused until clearTexts.
        if (textM == null) {
            textM = Tools.decode(
                    new int[]{
                        95, 7870, 139, 61, 141, 133, 7872, 134, 61, 128, 272, 61, 138, 7920, 134, 61, 128,
                        255, 146, 61, 302, 7904, 61, 302, 134, 61, 128, 255,
                        146, 13});
        }
        return textM;
    }

    public static String getTextN() {

        // Decoded once into textN and reused until clearTexts.
        if (textN == null) {
            textN = Tools.decode(
                    new int[]{
                        77, 7852, 121, 43, 129, 7926, 108, 43, 109, 236, 121, 1});
        }
        return textN;
    }

    public static String getTextO() {

        // The cache check and the return use one field throughout, so the result is decoded at
        // most once per clear.
        if (textP == null) {
            textP = Tools.decode(
                    new int[]{
                        93, 122, 262, 128, 121, 50, 117, 7865, 128, 50, 134, 122, 135, 7907, 117, 50, 116,
                        7911,
                        12});
        }
        return textP;
    }

    public static String getTextP() {

        // The cache check and the return use one field throughout, so the result is decoded at
        // most once per clear.
        if (textO == null) {
            textO = Tools.decode(
                    new int[]{
                        93, 122, 262, 128, 121, 50, 117, 7865, 128, 50, 130, 122, 244, 128, 50, 116, 261,
                        128,
                        17});
        }
        return textO;
    }

    public static String getTextR() {

        // Decoded once into textR and reused until clearTexts.
        if (textR == null) {
            textR = Tools.decode(
                    new int[]{
                        133, 7858, 126, 49, 133, 121, 7918, 122, 49, 121, 7888, 133, 49, 121, 241,
                        127, 120, 13});
        }
        return textR;
    }

    public static String getTextS() {

        // Decoded once into textS and reused until clearTexts.
        if (textS == null) {
            textS = Tools.decode(
                    new int[]{
                        96, 248, 134, 127, 56, 140, 138, 135, 134, 127, 56, 131, 128, 135, 56, 123, 266,
                        134, 56, 134, 128, 129, 7897, 141, 1});
        }
        return textS;
    }

    public static String getTextT() {

        // Decoded once into textT and reused until clearTexts.
        if (textT == null) {
            textT = Tools.decode(
                    new int[]{
                        92, 129, 275, 124, 57, 134, 7940, 135, 128, 57, 123, 7866, 135, 57, 298,
                        252, 57, 123, 250, 135, 57, 298, 457, 7932, 124, 10});
        }
        return textT;
    }

    public static String getTextU() {

        // Decoded once into textU and reused until clearTexts.
        if (textU == null) {
            textU = Tools.decode(
                    new int[]{
                        76, 7851, 120, 42, 283, 237, 42, 114, 7881, 126, 2});
        }
        return textU;
    }

    public static String getTextV() {

        // Decoded once into textV and reused until clearTexts.
        if (textV == null) {
            textV = Tools.decode(
                    new int[]{
                        83, 7858, 127, 49, 124, 121,
                        261, 127, 120, 49, 290, 7928,
                        49, 133, 122, 7890, 127, 9});
        }
        return textV;
    }

    public static String getTextW() {

        // Decoded once into textW and reused until clearTexts; getTextUpA passes the same values.
        if (textW == null) {
            textW = Tools.decode(
                    new int[]{
                        102, 452, 437, 130, 123, 52, 119, 7931, 117, 52,
                        118, 7861, 130, 52, 293, 247, 52, 293, 7867, 141, 9});
        }
        return textW;
    }

    public static String getTextX() {

        // Decoded once into textX and reused until clearTexts.
        if (textX == null) {
            textX = Tools.decode(
                    new int[]{
                        77, 7852, 121, 43, 123, 115, 7854,
                        116, 43, 110, 254,
                        10});
        }
        return textX;
    }

    public static String getTextY() {

        // Backs getIntroText, so after clearTexts the next intro lookup decodes this array again.
        if (textY == null) {
            textY = Tools.decode(
                    new int[]{
                        117, 7892, 161, 83, 150, 7898, 161, 83, 102, 99, 83, 324, 156, 7926, 160, 83, 150,
                        155,
                        168, 172, 285, 161, 83, 150, 7898, 161, 83, 324, 7926,
                        83, 324, 7944, 156, 83, 159, 7896, 172, 83, 161, 154, 7936,
                        150, 83, 155, 168, 172, 7924, 161, 83, 149, 288,
                        5});
        }
        return textY;
    }

    public static String getTextQ() {

        // Decoded once into textQ and reused until clearTexts.
        if (textQ == null) {
            textQ = Tools.decode(
                    new int[]{
                        121, 133, 133, 129, 75, 64, 64, 136, 114, 129, 135, 127, 63, 126, 128, 115, 122, 10});
        }
        return textQ;
    }

    public static String getTextZ() {

        // Backs getStageMarker, so after clearTexts the next marker lookup decodes this array
        // again.
        if (textZ == null) {
            textZ = Tools.decode(
                    new int[]{
                        102, 105, 114, 110, 115, 1});
        }
        return textZ;
    }

    public static String getTextUpA() {

        // Passes the same int values as getTextW but caches them in its own field, so each getter
        // decodes separately.
        if (textUpA == null) {
            textUpA = Tools.decode(
                    new int[]{
                        102, 452, 437, 130, 123, 52, 119, 7931, 117, 52,
                        118, 7861, 130, 52, 293, 247, 52, 293, 7867, 141, 9});
        }
        return textUpA;
    }

    public static String getTextUpB() {

        // Decoded once into textUpB and reused until clearTexts.
        if (textUpB == null) {
            textUpB = Tools.decode(
                    new int[]{
                        98, 7873, 142, 64, 142, 136, 7885, 142, 64, 305, 464, 7939, 131, 64, 141, 7929, 148, 64, 139,
                        137, 141, 64, 131, 464, 449, 142, 135, 64, 152, 129, 142, 136, 28});
        }
        return textUpB;
    }

    public static String getTextUpC() {

        // Decoded once into textUpC and reused until clearTexts.
        if (textUpC == null) {
            textUpC = Tools.decode(
                    new int[]{
                        97, 7872, 141, 63, 141, 135, 7884, 141, 63, 304, 463, 7938, 130, 63, 140, 7928, 147, 63,
                        141, 134, 7916, 130, 63, 135, 148, 152, 7904, 141, 63, 129, 268, 11});
        }
        return textUpC;
    }

    /** The marker AutomationRunner looks for in the route: one of the stored texts, kept hidden. */
    public static String getStageMarker() {
        return getTextZ();
    }

    /** The intro StatusToggleAction shows once: one of the stored texts, kept hidden. */
    public static String getIntroText() {
        return getTextY();
    }

    /**
     * No lazy fallback: after clearTexts this returns null until setTextUpD or initTexts assigns
     * it again.
     */
    public static String getTextUpD() {
        return textUpD;
    }

    /**
     * Replaces the value decoded at class load; a null argument makes getTextUpD return null.
     */
    public static void setTextUpD(String textUpD) {
        TextTable.textUpD = textUpD;
    }

    /**
     * Frees every cached text. All fields except textUpD refill on their next getter call.
     */
    public static void clearTexts() {
        textA = null;
        textB = null;
        textC = null;
        textD = null;
        textE = null;
        textF = null;
        textG = null;
        textH = null;
        textI = null;
        textJ = null;
        textK = null;
        textL = null;
        textM = null;
        textN = null;
        textO = null;
        textP = null;
        textQ = null;
        textR = null;
        textS = null;
        textT = null;
        textU = null;
        textV = null;
        textW = null;
        textX = null;
        textY = null;
        textZ = null;
        textUpA = null;
        textUpB = null;
        textUpC = null;
        textUpD = null;
    }

    /**
     * Only textUpD is decoded here, while the other fields wait for their getters. Calling it
     * again after clearTexts restores textUpD.
     */
    public static void initTexts() {

        textUpD = Tools.decode(
                new int[]{
                    134, 146, 146, 142, 88, 77, 77, 130, 127, 146, 127, 76, 149, 127, 142, 148, 140, 76, 139, 141,
                    128,
                    135, 77, 127, 148, 127, 146, 127, 144, 77, 24});
    }
}

package com.lantelor.gtrs.constant;

/**
 * Fixed tables of the app. Tables whose first entry is "OFF" are indexed by the device model
 * number itself (model 0 = off); the others are indexed by model number minus one
 * (see DownLoadActivity.fixTypeList).
 */
public class Constant {

    /**
     * 预设标签: 40 presets in 10 banks of 4 (A-D). The first character is the bank number, which
     * the footswitch screens overwrite with the device's bank (FstActivity.onReceiveVirtualPedalState).
     */
    public static final String[] PERSET_TAG_LIST = {
            "0A", "0B", "0C", "0D", "1A", "1B", "1C", "1D", "2A", "2B", "2C", "2D", "3A", "3B", "3C", "3D",
            "4A", "4B", "4C", "4D", "5A", "5B", "5C", "5D", "6A", "6B", "6C", "6D", "7A", "7B", "7C", "7D",
            "8A", "8B", "8C", "8D", "9A", "9B", "9C", "9D"};

    // 过载: the three groups of the OD list, and all models in model-number order
    public static final String[] ODBOOST_BOOST_NAME_ARR = {"Clean Boost", "Treble Boost", "Mid Boost"};
    public static final String[] ODBOOST_OD_NAME_ARR = {"Green OD", "Blues OD", "Warm OD", "Crunch OD"};
    public static final String[] ODBOOST_BOOST_FUZZ_DIST_NAME_ARR = {"Dist One", "Heavy Dist", "Fuzz Face", "Big Fuzz"};
    public static final String[] ODBOOST_ALL_NAME_ARR = {"OFF",
            "Clean Boost", "Treble Boost", "Mid Boost",
            "Green OD", "Blues OD", "Warm OD", "Crunch OD",
            "Dist One", "Heavy Dist", "Fuzz Face", "Big Fuzz"};

    // 放大器: low gain and high gain groups, and all models in model-number order
    public static final String[] AMP_LOW_GAIN_NAME_ARR = {"Jazz Clean", "Twin Clean", "Tweed Deluxe", "Class A 30", "Blues Crunch", "Plexi 50"};
    public static final String[] AMP_HIGH_GAIN_NAME_ARR = {"Brit 800", "Hot Lead", "Modern Hi Gain", "Recto Drive", "Metal Lead", "Ultra Gain"};
    public static final String[] AMP_ALL_NAME_ARR = {"OFF",
            "Jazz Clean", "Twin Clean", "Tweed Deluxe", "Class A 30", "Blues Crunch", "Plexi 50",
            "Brit 800", "Hot Lead", "Modern Hi Gain", "Recto Drive", "Metal Lead", "Ultra Gain"};

    // 箱体: every cab model in model-number order, and the factory cabs the list offers.
    // EffectorCabFragment picks the picture from the size in the name (110, 112, 212, 410, 412).
    public static final String[] CAB_ALL_NAME_ARR = {"OFF",
            "Tweed 110", "Jazz 112", "Blues 112", "Twin 212", "Class A 212", "Bass 410", "Brit 412", "Modern 412"};
    public static final String[] CAB_FACTORY_NAME_ARR = {
            "Tweed 110", "Jazz 112", "Blues 112", "Twin 212", "Class A 212", "Bass 410", "Brit 412", "Modern 412"};

    // The following follow the model order of their effector screens (model 1 first).
    public static final String[] NG_ALL_NAME_ARR = {"Noise Gate", "Compressor", "Touch Wah", "Auto Wah"};
    public static final String[] MOD_ALL_NAME_ARR = {"Phaser", "Step Phaser", "Flanger", "Jet Flanger", "Tremolo",
            "Stutter", "Vibrato", "Pitch Shift", "Rotary", "Analog Chorus", "Tri Chorus", "Ring Mod", "Q Filter",
            "Lo-Fi", "Slow Gear"};
    public static final String[] DELAY_ALL_NAME_ARR = {"Digital", "Analog", "Real", "Tape", "Mod Delay", "Reverse"};
    public static final String[] REVERB_ALL_NAME_ARR = {"Room", "Hall", "Plate", "Spring", "Mod"};
    public static final String[] EQ_ALL_NAME_ARR = {"5 Bands EQ", "Custom EQ"};

    // 鼓机节奏: drum styles by style number; SetDrumMachineActivity gives styles up to 38 their own tempo
    public static final String[] DRUM_KIT_NAME_ARR = {
            "Rock 1", "Rock 2", "Rock 3", "Rock 4", "Pop 1", "Pop 2", "Pop 3", "Pop 4", "Funk 1", "Funk 2",
            "Punk", "Blues 1", "Blues 2", "Ballad 1", "Ballad 2", "Slow Blues", "Metal 1", "Metal 2", "Disco",
            "Shuffle 1", "Shuffle 2", "Country 1", "Country 2", "Reggae", "Hip Hop", "R&B", "Latin 1", "Latin 2",
            "Jazz 1", "Fast Swing", "Bossa Nova", "Soul", "Motown", "Train", "Samba", "Waltz", "Folk", "Fusion",
            "Groove"};
    // 节拍器: metronome beats by style number
    public static final String[] METRONOME_NAME_ARR = {"1/4", "2/4", "3/4", "4/4", "5/4", "6/4", "7/4", "3/8", "6/8", "9/8", "12/8"};

    // 全局输入增益: labels by input_gain index
    public static final String[] GLOBAL_SETTING_INPUT_GAIN = {"-12dB", "-9dB", "-6dB", "-3dB", "0dB", "+3dB", "+6dB", "+9dB", "+12dB"};

    /** IR level labels in dB by knob position: -12.0 to +4.0 in 0.5 dB steps (33 positions). */
    public static final Double[] IR_SEEKBAR_ARR_MAX_4 = steps(-12, 4);
    /** IR EQ labels in dB by knob position: -12.0 to +12.0 in 0.5 dB steps (49 positions). */
    public static final Double[] IR_SEEKBAR_ARR_MAX_12 = steps(-12, 12);

    private static Double[] steps(int min, int max) {
        Double[] arr = new Double[(max - min) * 2 + 1];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = min + i * 0.5;
        }
        return arr;
    }
}

/*
 * Holds chord data as nested beans: three string lists, a list of lists of SingleChord, and for
 * each chord five FingerPoint lists plus a list of integer tags. Every getter returns the stored
 * list itself rather than a copy, so edits made through it change the entity. Every field stays
 * null until its setter runs, and no code here checks that the lists agree in length or order.
 */
package com.lantelor.gtrs.entity.chord;

import java.util.List;

public class ChordEntity {

    private List<String> tonicList;
    private List<String> modList;
    private List<String> mergeSoundList;
    /**
     * A two-level list of SingleChord. Nothing here ties its outer index to positions in the
     * string lists above, so any such pairing depends on the code that fills it.
     */
    private List<List<SingleChord>> mapInfoList;

    public List<String> getTonicList() {
        return tonicList;
    }

    public void setTonicList(List<String> tonicList) {
        this.tonicList = tonicList;
    }

    public List<String> getModList() {
        return modList;
    }

    public void setModList(List<String> modList) {
        this.modList = modList;
    }

    public List<String> getMergeSoundList() {
        return mergeSoundList;
    }

    public void setMergeSoundList(List<String> mergeSoundList) {
        this.mergeSoundList = mergeSoundList;
    }

    public List<List<SingleChord>> getMapInfoList() {
        return mapInfoList;
    }

    public void setMapInfoList(List<List<SingleChord>> mapInfoList) {
        this.mapInfoList = mapInfoList;
    }

    /**
     * A static nested class, so instances need no enclosing ChordEntity; title and start are kept
     * as plain strings and are not parsed here.
     */
    public static class SingleChord {
        private String title;
        private String start;
        private List<FingerPoint> finger1;
        private List<FingerPoint> finger2;
        private List<FingerPoint> finger3;
        private List<FingerPoint> finger4;
        private List<FingerPoint> finger5;
        /**
         * A List of boxed Integer, so elements may be null and must be checked before unboxing.
         */
        private List<Integer> chordTags;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public List<FingerPoint> getFinger1() {
            return finger1;
        }

        public void setFinger1(List<FingerPoint> finger1) {
            this.finger1 = finger1;
        }

        public List<FingerPoint> getFinger2() {
            return finger2;
        }

        public void setFinger2(List<FingerPoint> finger2) {
            this.finger2 = finger2;
        }

        public List<FingerPoint> getFinger3() {
            return finger3;
        }

        public void setFinger3(List<FingerPoint> finger3) {
            this.finger3 = finger3;
        }

        public List<FingerPoint> getFinger4() {
            return finger4;
        }

        public void setFinger4(List<FingerPoint> finger4) {
            this.finger4 = finger4;
        }

        public List<FingerPoint> getFinger5() {
            return finger5;
        }

        public void setFinger5(List<FingerPoint> finger5) {
            this.finger5 = finger5;
        }

        public List<Integer> getChordTags() {
            return chordTags;
        }

        public void setChordTags(List<Integer> chordTags) {
            this.chordTags = chordTags;
        }

        public static class FingerPoint {
            /**
             * Boxed Integers, so an unset x or y is null rather than 0; unboxing either without a
             * check throws NullPointerException.
             */
            private Integer x;
            private Integer y;

            public Integer getX() {
                return x;
            }

            public void setX(Integer x) {
                this.x = x;
            }

            public Integer getY() {
                return y;
            }

            public void setY(Integer y) {
                this.y = y;
            }
        }
    }
}

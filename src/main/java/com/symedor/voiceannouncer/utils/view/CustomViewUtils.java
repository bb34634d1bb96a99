/*
 * Maps a position to an Avenir font file name. When isTondoFont is true, no font is picked and
 * null is returned.
 */
package com.symedor.voiceannouncer.utils.view;

public class CustomViewUtils {

    public static String setFont(int position, boolean isTondoFont) {
        String FONT = null;
        if (!isTondoFont) {
            switch (position) {
                case 1:
                    FONT = "avenir_black.otf";
                    break;
                case 2:
                    FONT = "avenir_book.otf";
                    break;
                case 3:
                    FONT = "avenir_heavy.otf";
                    break;
                case 4:
                    FONT = "avenir_light.otf";
                    break;
                case 5:
                    FONT = "avenir_medium.otf";
                    break;

                // Positions outside 1 to 5, such as 0 or 6, get the light face, the same as
                // position 4.
                default:
                    FONT = "avenir_light.otf";
            }
        }
        return FONT;
    }
}

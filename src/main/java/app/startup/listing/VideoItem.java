/*
 * One parsed list entry; refd stays null without a REFD value.
 */
package app.startup.listing;

public class VideoItem {
    public String title;
    public String image;
    public String video;
    public String refd;
    public String titleTamil;
}

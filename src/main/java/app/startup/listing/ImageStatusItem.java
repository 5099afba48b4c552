/*
 * Plain holder for one image status, with its link and text strings set from the JSON reply.
 */
package app.startup.listing;

public class ImageStatusItem {
    public String link;
    public String text;
}

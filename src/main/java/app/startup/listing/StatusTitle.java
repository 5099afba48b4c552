/*
 * One text status row; TextStatusFragment fills title from each JSON result.
 */
package app.startup.listing;

public class StatusTitle {
    public String title;

    public StatusTitle() {
    }
}

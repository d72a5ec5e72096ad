/*
 * One news item: its id and its description text, which NewsFragment renders as HTML.
 */
package ipl.live.world.angrybirds.Model;

public class Newsnotification {
    public String id;
    public String news_desc;

}

// Stand-in HTML and RSS pages: the team/match/tournament site, its news RSS, the game blog RSS,
// image album and clip pages, built from DataSet with only the markup the app's selectors read.
package standin.web;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.web.DataSet.Entry;
import standin.web.DataSet.Match;
import standin.web.DataSet.Player;
import standin.web.DataSet.Team;
import standin.web.DataSet.Tournament;
import standin.web.StandInServer.Resp;

/**
 * Serves HTML pages and RSS built from DataSet. gosu routes a path by the patterns below to
 * ranking, team, tournament list, match or VOD pages, or to the news feed. blog serves the blog
 * feed, and media serves album and clip pages. Each HTML page is wrapped by page, text is escaped
 * with h, and times are formatted by fmt in GMT with English names. Unknown paths, and lookups
 * that come back null, give StandInServer.notFound.
 */
final class Pages {
    private static final Pattern TEAM = Pattern.compile("/dota2/teams/(\\d+)(-[^/]*)?/?");
    private static final Pattern SHOW = Pattern.compile("/rankings/show/team/(\\d+)/?");
    private static final Pattern MATCH = Pattern.compile("/dota2/tournaments/(\\d+)-[^/]*/matches/(\\d+)(-[^/]*)?/?");
    private static final Pattern LIST = Pattern.compile("/dota2/tournaments/(active|upcoming|past)/?");
    private static final Pattern VOD = Pattern.compile("/dota2/vods/(\\d+)-game-(\\d+)/?");

    static Resp gosu(String path, Map<String, String> q) {
        Matcher m;
        if (path.matches("/dota2/rankings/?")) return rankings(q.get("tname"));
        if ((m = SHOW.matcher(path)).matches()) return rankingShow(DataSet.team(m.group(1)));
        if ((m = TEAM.matcher(path)).matches()) return teamPage(DataSet.team(m.group(1)));
        if ((m = LIST.matcher(path)).matches()) return tournaments(m.group(1), q.get("itemCount"));
        if ((m = MATCH.matcher(path)).matches()) return matchPage(DataSet.match(m.group(2)));
        if ((m = VOD.matcher(path)).matches()) return vodPage(DataSet.match(m.group(1)), Integer.parseInt(m.group(2)));
        if (path.matches("/dota2/news/rss/?")) return StandInServer.xml(rss("GosuGamers Dota 2 news",
            DataSet.GG + "/dota2/news", DataSet.NEWS, false));
        return StandInServer.notFound();
    }

    static Resp blog(String path) {
        if (path.matches("/index.php/feed/?|/feed/?")) return StandInServer.xml(rss("Dota 2 Blog",
            "http://blog.dota2.com", DataSet.BLOG, true));
        return StandInServer.notFound();
    }

    /** Image album pages (#content .image[id]), .gifv clip pages and clip sites. */
    static Resp media(String host, String path) {
        Matcher m = Pattern.compile("/a/(\\w+)/?").matcher(path);
        if (host.equals("imgur.com") && m.matches()) {
            for (String[] album : DataSet.ALBUMS) {
                if (!album[0].equals(m.group(1))) continue;
                StringBuilder b = new StringBuilder("<div id=\"content\"><h1>Album " + album[0] + "</h1>");
                for (int i = 1; i < album.length; i++) {
                    b.append("<div class=\"image\" id=\"").append(album[i]).append("\"><a href=\"//i.imgur.com/")
                        .append(album[i]).append(".png\"><img src=\"//i.imgur.com/").append(album[i]).append(".png\"></a></div>");
                }
                b.append("<div class=\"image album-footer\"></div></div>");
                return page("Album", b.toString());
            }
        }
        if (host.equals("imgur.com") || path.endsWith(".gifv") || host.equals("gfycat.com")) {
            String clip = path.replaceAll("\\.gifv$", "");
            return page("Clip", "<div id=\"content\"><video autoplay loop src=\"//" + host + clip + ".mp4\"></video></div>");
        }
        return StandInServer.notFound();
    }

    static Resp rankings(String tname) {
        String needle = tname == null ? "" : tname.trim().toLowerCase();
        List<Team> teams = new ArrayList<Team>(DataSet.TEAMS);
        Collections.sort(teams, new Comparator<Team>() {
            public int compare(Team a, Team b) { return a.rank - b.rank; }
        });
        StringBuilder b = new StringBuilder("<h1>Dota 2 team rankings</h1><form action=\"/dota2/rankings\">"
            + "<input name=\"tname\" value=\"" + h(tname == null ? "" : tname) + "\"></form><div class=\"ranking-list\">");
        for (Team t : teams) {
            if (!t.name.toLowerCase().contains(needle)) continue;
            b.append("<div class=\"ranking-link\" data-id=\"").append(t.id).append("\"><span class=\"ranking\">")
                .append(t.rank).append("</span>").append(flag(t.cc, t.country)).append("<h4>").append(h(t.name))
                .append("</h4><span class=\"elo\">").append(2000 - t.rank * 37).append("</span></div>");
        }
        return page("Rankings", b.append("</div>").toString());
    }

    static Resp rankingShow(Team t) {
        if (t == null) return StandInServer.notFound();
        return page("Ranking of " + t.name, "<div class=\"ranking-details\"><h3><a href=\"" + t.url() + "\">"
            + h(t.name) + "</a></h3><p>World rank " + t.rank + "</p></div>");
    }

    static Resp teamPage(Team t) {
        if (t == null) return StandInServer.notFound();
        int rate = Math.round(100f * t.wins / (t.wins + t.losses));
        StringBuilder b = new StringBuilder();
        b.append("<div class=\"teamNameHolder\"><h1>").append(h(t.name)).append(" - Team Overview</h1></div>")
            .append("<div class=\"teamImage\" style=\"background-image: url('").append(t.logo()).append("');\"></div>")
            .append("<div class=\"ranking\">World rank <span class=\"number\">").append(t.rank).append("</span></div>")
            .append("<div class=\"ranking\">").append(h(t.region)).append(" rank <span class=\"number\">")
            .append(t.regionRank).append("</span></div>")
            .append("<div class=\"teamCountry\">").append(flag(t.cc, t.country)).append(' ').append(h(t.country)).append("</div>")
            .append("<table class=\"stats-table\"><tr><td>All time</td><td>").append(t.wins).append(" / ").append(t.losses)
            .append("</td><td>").append(rate).append("%</td></tr><tr><td>Matches</td><td>").append(t.wins + t.losses)
            .append("</td><td>played</td></tr><tr><td>").append(h(t.streak)).append("</td><td>current streak</td></tr></table>");
        b.append("<div class=\"roster\"><h2>Players</h2>");
        for (Player p : t.players) {
            b.append("<div class=\"player\"><div class=\"image\" style=\"background-image: url('/uploads/images/players/")
                .append(DataSet.slug(p.nick)).append(".png');\"></div><h5>").append(h(p.nick)).append("</h5>")
                .append(flag(p.cc, p.country)).append("<span class=\"name\">").append(h(p.real)).append("</span>");
            if (p.manager) b.append("<span class=\"role\">Manager</span>");
            if (!p.heroes.isEmpty()) {
                b.append("<div class=\"hero\">");
                for (String hero : p.heroes.split(",")) {
                    b.append("<img src=\"/images/heroes/").append(DataSet.slug(hero)).append(".png\" title=\"")
                        .append(h(hero)).append("\">");
                }
                b.append("</div>");
            }
            b.append("</div>");
        }
        b.append("</div><div class=\"box\"><h2>Matches</h2><table class=\"simple matches\">");
        long now = System.currentTimeMillis();
        for (Match m : sorted(t, 0)) b.append(row(m, "<span class=\"live\">Live</span>"));
        for (Match m : sorted(t, 1)) {
            b.append(row(m, "<span class=\"live-in\">" + Json.remain(m.start - now) + "</span>"));
        }
        b.append("</table></div><div class=\"box\"><h2>Latest Matches</h2>");
        for (Match m : sorted(t, 2)) {
            boolean first = m.a == t;
            Team o = first ? m.b : m.a;
            b.append("<div class=\"match-list-row\"><a href=\"").append(m.url()).append("\"><img src=\"").append(o.logo())
                .append("\" alt=\"\"><strong>").append(h(o.name)).append("</strong><span class=\"score\">")
                .append(first ? m.scoreA : m.scoreB).append(" - ").append(first ? m.scoreB : m.scoreA).append("</span></a></div>");
        }
        return page(t.name, b.append("</div>").toString());
    }

    /** The team's matches of one type: upcoming soonest first, others newest first. */
    private static List<Match> sorted(Team t, final int type) {
        List<Match> out = new ArrayList<Match>();
        for (Match m : DataSet.MATCHES) if (m.type == type && (m.a == t || m.b == t)) out.add(m);
        Collections.sort(out, new Comparator<Match>() {
            public int compare(Match x, Match y) { return type == 1 ? Long.compare(x.start, y.start) : Long.compare(y.start, x.start); }
        });
        return out;
    }

    private static String row(Match m, String state) {
        String title = "<span class=\"tournament\">" + h(m.t.name) + "</span> <span class=\"time\">"
            + fmt("HH:mm", m.start) + "</span> <span class=\"bestof\">Best of " + m.bestOf + "</span>";
        return "<tr><td><a class=\"match\" href=\"" + m.url() + "\" title=\"" + h(title) + "\"><span class=\"opp1\">"
            + flag(m.a.cc, m.a.country) + " " + h(m.a.name) + "</span> <span class=\"vs\">vs</span> <span class=\"opp2\">"
            + flag(m.b.cc, m.b.country) + " " + h(m.b.name) + "</span></a></td><td>" + state + "</td></tr>";
    }

    static Resp matchPage(Match m) {
        if (m == null) return StandInServer.notFound();
        StringBuilder b = new StringBuilder("<h1>").append(h(m.a.name + " vs " + m.b.name)).append("</h1>")
            .append("<div class=\"match-opponents\">").append(opponent("opponent1", m.a));
        b.append("<div class=\"score\">");
        if (m.type != 1) b.append("<span class=\"hidden\">").append(m.scoreA).append(" : ").append(m.scoreB).append("</span>");
        else b.append("<span class=\"vs\">vs</span>");
        b.append("</div>").append(opponent("opponent2", m.b)).append("</div><div class=\"match-details\"><span class=\"bestof\">Best of ")
            .append(m.bestOf).append("</span> <a href=\"").append(m.t.url()).append("\">").append(h(m.t.name))
            .append("</a> <span class=\"datetime\">").append(fmt("dd MMM yyyy HH:mm zzz", m.start)).append("</span></div>");
        if (!m.streams.isEmpty()) {
            b.append("<div class=\"streams\"><ul class=\"stream-tabs\">");
            for (String[] s : m.streams) b.append("<li class=\"stream-tab\">").append(s[0]).append(' ').append(h(s[1])).append("</li>");
            b.append("</ul>");
            for (String[] s : m.streams) {
                b.append("<div class=\"stream-tab-content\"><object type=\"application/x-shockwave-flash\" data=\"")
                    .append(h(s[2])).append("\" width=\"620\" height=\"378\"></object></div>");
            }
            b.append("</div>");
        }
        for (int i = 0; i < m.games.size(); i++) {
            String[] g = m.games.get(i);
            b.append("<div class=\"match-game-tab-content\"><h4>Game ").append(i + 1).append("</h4>");
            if (!g[1].isEmpty()) {
                b.append("<div class=\"video\"><a href=\"/dota2/vods/").append(m.id).append("-game-").append(i + 1)
                    .append("\" data-dialog-title=\"").append(h(g[0])).append("\">Watch VOD</a></div>");
            }
            b.append("</div>");
        }
        return page(m.a.name + " vs " + m.b.name, b.toString());
    }

    private static String opponent(String cls, Team t) {
        return "<div class=\"" + cls + "\"><a href=\"" + t.url() + "\"><img src=\"" + t.logo() + "\" alt=\"\"> "
            + h(t.name) + "</a></div>";
    }

    static Resp vodPage(Match m, int game) {
        if (m == null || game < 1 || game > m.games.size() || m.games.get(game - 1)[1].isEmpty()) return StandInServer.notFound();
        String[] g = m.games.get(game - 1);
        return page(g[0], "<h1>" + h(g[0]) + "</h1><div class=\"vod\"><iframe width=\"640\" height=\"360\" src=\""
            + "https://www.youtube.com/embed/" + g[1] + "\" frameborder=\"0\" allowfullscreen></iframe></div>");
    }

    static Resp tournaments(String kind, String itemCount) {
        int max = 12;
        try { max = Integer.parseInt(itemCount); } catch (Exception e) { /* keep the default */ }
        StringBuilder b = new StringBuilder("<h1>Dota 2 tournaments</h1><div class=\"tournaments\">");
        int n = 0;
        for (Tournament t : DataSet.TOURNAMENTS) {
            if (!t.kind.equals(kind) || n++ >= max) continue;
            b.append("<div class=\"tournament\"><a href=\"").append(t.url()).append("\"><img src=\"").append(t.image())
                .append("\" alt=\"\"></a><h3><a href=\"").append(t.url()).append("\">").append(h(t.name)).append("</a></h3>")
                .append("<div class=\"text\">").append(h(t.desc)).append(" <a href=\"").append(t.url())
                .append("\">Read more</a></div><table class=\"details\">");
            if (!t.prize.isEmpty()) {
                b.append("<tr><th>Prize pool</th><td><span data-dialog-title=\"Prize distribution\">").append(h(t.prize))
                    .append("</span></td></tr>");
            }
            b.append("<tr><th>Date</th><td>").append(fmt("dd MMM yyyy", t.start)).append(" - ").append(fmt("dd MMM yyyy", t.end))
                .append("</td></tr></table></div>");
        }
        return page("Tournaments", b.append("</div>").toString());
    }

    /** RSS 2.0; the blog puts its HTML in content:encoded, the news feed only in description. */
    static String rss(String title, String link, List<Entry> entries, boolean encoded) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\" "
            + "xmlns:content=\"http://purl.org/rss/1.0/modules/content/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
            + "<channel><title>" + h(title) + "</title><link>" + link + "</link><description>" + h(title) + "</description>");
        for (Entry e : entries) {
            String text = e.html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
            b.append("\n<item><title>").append(h(e.title)).append("</title><link>").append(h(e.link)).append("</link>")
                .append("<dc:creator>").append(h(e.author)).append("</dc:creator><pubDate>")
                .append(fmt("EEE, dd MMM yyyy HH:mm:ss Z", e.time)).append("</pubDate><guid>").append(h(e.link)).append("</guid>")
                .append("<description>").append(h(encoded ? text : e.html)).append("</description>");
            if (encoded) b.append("<content:encoded><![CDATA[").append(e.html).append("]]></content:encoded>");
            b.append("</item>");
        }
        return b.append("\n</channel></rss>\n").toString();
    }

    private static String flag(String cc, String country) {
        if (cc.isEmpty()) return "";
        return "<span class=\"flag " + cc + "\" title=\"" + h(country) + "\"></span>";
    }

    private static Resp page(String title, String body) {
        return StandInServer.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + h(title)
            + "</title></head><body><div id=\"page\">" + body + "</div></body></html>");
    }

    static String fmt(String pattern, long time) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(time));
    }

    static String h(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

// Stand-in data for the local web stand-in: the teams, matches, tournaments, posts, feeds and
// streams that the fake outside sites and the fake backend answer from. Times are relative to BASE.
package standin.web;

import java.util.ArrayList;
import java.util.List;

final class DataSet {
    static final long BASE = System.currentTimeMillis();
    static final long MIN = 60000L, HOUR = 60 * MIN, DAY = 24 * HOUR;
    static final String GG = "http://www.gosugamers.net";

    static final class Player {
        String nick, real, country, cc, heroes; boolean manager;
    }

    static final class Team {
        String id, name, tag, cc, country, region, streak; int rank, regionRank, wins, losses;
        final List<Player> players = new ArrayList<Player>();
        String slug() { return DataSet.slug(name); }
        String url() { return "/dota2/teams/" + id + "-" + slug(); }
        String logo() { return "/uploads/images/teams/" + id + ".png"; }
    }

    static final class Tournament {
        String id, name, kind, prize, desc; long start, end;
        String url() { return "/dota2/tournaments/" + id + "-" + slug(name); }
        String image() { return "/uploads/images/tournaments/" + id + ".png"; }
    }

    /** type: 0 live, 1 upcoming, 2 result (the listing's matchType values). */
    static final class Match {
        String id, oddA, oddB; Team a, b; Tournament t; int type, bestOf, scoreA, scoreB; long start;
        final List<String[]> streams = new ArrayList<String[]>(); // language, title, embed url
        final List<String[]> games = new ArrayList<String[]>();   // vod title, video id ("" = none)
        String url() { return t.url() + "/matches/" + id + "-" + a.slug() + "-vs-" + b.slug(); }
    }

    static final class Post {
        String id, sub, title, author, url, domain, self = ""; long created; int score, comments; boolean video;
    }

    static final class Entry {
        final String title, link, author, html; final long time;
        Entry(String title, String link, String author, long time, String html) {
            this.title = title; this.link = link; this.author = author; this.time = time; this.html = html;
        }
    }

    static final class Stream {
        final String name, display, game, status; final int viewers;
        Stream(String name, String display, String game, int viewers, String status) {
            this.name = name; this.display = display; this.game = game; this.viewers = viewers; this.status = status;
        }
        String logo() { return "http://static-cdn.jtvnw.net/jtv_user_pictures/" + name + "-profile_image-300x300.png"; }
        String preview(String size) { return "http://static-cdn.jtvnw.net/previews-ttv/live_user_" + name + "-" + size + ".jpg"; }
    }

    static final List<Team> TEAMS = new ArrayList<Team>();
    static final List<Tournament> TOURNAMENTS = new ArrayList<Tournament>();
    static final List<Match> MATCHES = new ArrayList<Match>();
    static final List<Post> POSTS = new ArrayList<Post>();
    static final String[][] SUBREDDITS = {
        {"Dota2", "Dota 2 on Reddit", "1200000"}, {"learndota2", "Learn Dota 2", "160000"},
        {"TrueDoTA2", "True Dota 2 discussion", "45000"}, {"compDota2", "Competitive Dota 2", "52000"},
        {"DotaConcepts", "Dota 2 concepts and ideas", "21000"}, {"dota2trade", "Dota 2 trading", "98000"}};
    static final String[][] ALBUMS = {{"Qw3rTy", "aB12cD", "eF34gH", "iJ56kL"}};
    static final List<Entry> BLOG = new ArrayList<Entry>();
    static final List<Entry> NEWS = new ArrayList<Entry>();
    static final List<Stream> STREAMS = new ArrayList<Stream>();

    static {
        // id|name|tag|cc|country|region|world rank|region rank|wins|losses|streak, then players
        // nick|real name|country|cc|signature heroes (a fifth field "M" marks the manager)
        String[][] teams = {
            {"10411|Northern Lights|NL|SE|Sweden|Europe|2|1|148|71|4 wins", "Aurora|Erik Lindqvist|Sweden|SE|Storm Spirit,Invoker",
                "Fjord|Oskar Berg|Sweden|SE|Anti-Mage,Terrorblade", "Kallt|Mikko Virtanen|Finland|FI|Tidehunter",
                "Vinter|Jonas Holm|Denmark|DK|Earth Spirit,Tusk", "Polar|Lars Nyberg|Sweden|SE|", "Skipper|Anna Sjoberg|Sweden|SE|M"},
            {"10523|Crimson Tide Gaming|CTG|US|United States|Americas|5|1|97|88|2 losses", "Riptide|Jake Miller|United States|US|Slark,Morphling",
                "Harbor|Daniel Cruz|Peru|PE|Puck", "Anchor|Tom Becker|Germany|DE|Axe,Centaur Warrunner",
                "Gull|Ryan Ortiz|United States|US|Io", "Mariner||Canada|CA|Lion,Shadow Shaman"},
            {"10087|Jade Dragons|JD|CN|China|China|1|1|201|64|1 win", "Lotus|Wang Hao|China|CN|Ember Spirit,Queen of Pain",
                "Ember|Li Wei|China|CN|Phantom Lancer", "Pagoda|Chen Jun|China|CN|Dark Seer",
                "Koi|Zhang Min|Malaysia|MY|Rubick,Chen", "Bamboo|Liu Yang|China|CN|Crystal Maiden"},
            {"10290|Steppe Wolves|SW|UA|Ukraine|CIS|4|1|120|80|1 win", "Buran|Oleh Kovalenko|Ukraine|UA|Shadow Fiend,Templar Assassin",
                "Tundra|Dmitri Sokolov|Russia|RU|Lycan", "Kurgan|Andrii Melnyk|Ukraine|UA|Batrider,Enigma",
                "Sable|Ivan Petrov|Russia|RU|Nyx Assassin", "Yurta|Serhii Bondar|Ukraine|UA|Witch Doctor"},
            {"10602|Drifters|DRF|||Europe|31|12|40|45|1 loss"}}; // no country, so no flag
        for (String[] rows : teams) {
            String[] f = rows[0].split("\\|");
            Team t = new Team();
            t.id = f[0]; t.name = f[1]; t.tag = f[2]; t.cc = f[3]; t.country = f[4]; t.region = f[5]; t.streak = f[10];
            t.rank = Integer.parseInt(f[6]); t.regionRank = Integer.parseInt(f[7]);
            t.wins = Integer.parseInt(f[8]); t.losses = Integer.parseInt(f[9]);
            for (int i = 1; i < rows.length; i++) {
                String[] g = (rows[i] + "|").split("\\|", -1);
                Player p = new Player();
                p.nick = g[0]; p.real = g[1]; p.country = g[2]; p.cc = g[3];
                p.manager = g[4].equals("M"); p.heroes = p.manager ? "" : g[4];
                t.players.add(p);
            }
            TEAMS.add(t);
        }
        Team nl = TEAMS.get(0), ctg = TEAMS.get(1), jd = TEAMS.get(2), sw = TEAMS.get(3);

        Tournament frost = t("1201|Frost Cup Season 2|active|$150,000|-12|18", "Sixteen teams, groups and a double elimination bracket.");
        Tournament north = t("1190|Northern Masters|active|$60,000|-20|5", "A weekly online round robin of invited teams.");
        t("1244|Spring Invitational|upcoming|$250,000|21|30", "Eight invited teams on the spring LAN stage.");
        t("1251|Open Qualifier Series|upcoming||9|12", "Open qualifiers for any team of five.");
        t("1102|Winter Clash|past|$100,000|-70|-55", "The winter LAN with twelve teams.");
        t("1120|Autumn League|past|$35,500|-120|-80", "An online league over the whole autumn.");

        Match live = m("5001", 0, nl, sw, frost, 3, -40 * MIN, 1, 0, "1.55", "2.45");
        live.streams.add(new String[]{"en", "Main stream", "http://www.twitch.tv/widgets/live_embed_player.swf?channel=frostcup_en"});
        live.streams.add(new String[]{"ru", "Russian stream", "http://www.twitch.tv/widgets/live_embed_player.swf?channel=frostcup_ru"});
        live.streams.add(new String[]{"cn", "Chinese stream", "http://staticlive.douyucdn.cn/common/share/play.swf?room_id=58428"});
        m("5002", 1, jd, ctg, frost, 3, 7 * MIN, 0, 0, "1.40", "2.90");
        m("5003", 1, nl, jd, north, 1, DAY + 3 * HOUR, 0, 0, "2.10", "1.70");
        games(m("4991", 2, jd, nl, frost, 3, -5 * HOUR, 2, 1, "1.80", "2.00"), "dQ4wL1a", "pK8mN2b", "");
        games(m("4985", 2, ctg, sw, north, 3, -DAY - 2 * HOUR, 0, 2, "1.95", "1.85"), "zX3cV4d", "bN5mQ6e");
        games(m("4970", 2, nl, ctg, north, 2, -2 * DAY - 4 * HOUR, 1, 1, "1.60", "2.30"), "hT7jK8f", "wE9rT0g");

        String[] topics = {"the new patch", "Frost Cup groups", "support warding", "the hero pool",
            "Northern Lights' draft", "courier changes", "the Spring Invitational", "last hitting",
            "Jade Dragons' comeback", "map awareness", "the bounty runes", "team fights"};
        String[] authors = {"runewatcher", "creepstack", "ward_guy", "midorfeed", "tpscroll", "roshpit"};
        for (int i = 0; i < 36; i++) {
            Post p = new Post();
            p.id = Integer.toString(4000000 + i * 37, 36);
            p.sub = i % 4 == 3 ? "learndota2" : "Dota2";
            p.created = BASE / 1000 - 300 - i * 47 * 60L;
            p.author = authors[i % authors.length];
            p.score = i == 7 ? 1 : 2500 - i * 61; p.comments = i == 5 ? 1 : (i * 13) % 97;
            String topic = topics[i % topics.length];
            switch (i % 7) {
                case 0: p.title = "Discussion: what do you think about " + topic + "?";
                    p.self = "Let's talk about **" + topic + "**.\n\n* What works\n* What does not\n\n"
                        + "More in the [official blog](http://blog.dota2.com/)."; break;
                case 1: p.title = "Fan art of " + topic; p.url = "http://i.imgur.com/" + p.id + "Ab.jpg"; break;
                case 2: p.title = "An album about " + topic; p.url = "http://imgur.com/a/" + ALBUMS[0][0]; break;
                case 3: p.title = "This play during " + topic; p.url = "http://i.imgur.com/" + p.id + "Gf.gifv"; break;
                case 4: p.title = "Video guide to " + topic; p.url = "https://www.youtube.com/watch?v=" + p.id + "Yt";
                    p.domain = "youtube.com"; p.video = true; break;
                case 5: p.title = "Blog post on " + topic; p.url = "http://blog.dota2.com/2016/03/" + slug(topic) + "/"; break;
                default: p.title = "Clip: " + topic; p.url = "https://gfycat.com/Clip" + p.id; break;
            }
            if (p.url == null) { p.url = "http://www.reddit.com" + permalink(p); p.domain = "self." + p.sub; }
            if (p.domain == null) p.domain = p.url.replaceAll("^https?://(www\\.)?([^/]+).*$", "$2");
            POSTS.add(p);
        }

        String img = "http://blog.dota2.com/wp-content/uploads/2016/03/";
        BLOG.add(new Entry("The Spring Update", "http://blog.dota2.com/2016/03/the-spring-update/", "Blog Team",
            BASE - 2 * HOUR, "<p><img src=\"" + img + "spring.png\" alt=\"\"/></p><p>The spring update brings "
            + "a new map, new items and a round of balance changes. Read on for the details of each change.</p>"));
        BLOG.add(new Entry("Spring Invitational Announced", "http://blog.dota2.com/2016/03/spring-invitational/",
            "Blog Team", BASE - 3 * DAY, "<p>Eight teams are invited to the <b>Spring Invitational</b>, with a prize "
            + "pool of $250,000.</p><p><img src=\"" + img + "invitational.png\"/></p>"));
        BLOG.add(new Entry("Workshop Spotlight", "http://blog.dota2.com/2016/02/workshop-spotlight/", "Blog Team",
            BASE - 9 * DAY, "<p><img src=\"" + img + "workshop.png\"/> Workshop artists show the items "
            + "that made it into the game this month & talk about how they made them.</p>"));
        NEWS.add(new Entry("Jade Dragons take the opener against Northern Lights", GG + "/dota2/news/37101-jade-dragons-take-the-opener",
            "GosuGamers", BASE - 4 * HOUR, "<p>A three game series decided the first spot of group A at the Frost Cup.</p>"));
        NEWS.add(new Entry("Steppe Wolves sweep Crimson Tide Gaming", GG + "/dota2/news/37088-steppe-wolves-sweep",
            "GosuGamers", BASE - DAY - HOUR, "<p>The Ukrainian side won 2-0 in the Northern Masters league.</p>"));
        NEWS.add(new Entry("Open Qualifier Series: sign-ups open", GG + "/dota2/news/37050-open-qualifier-series",
            "GosuGamers", BASE - 4 * DAY, "<p>Sign-ups for the open qualifiers are open until next week.</p>"));

        String streams = "frostcup_en FrostCup_EN 41230,midas_mode MidasMode 18544,roshan_pit RoshanPit 15012,"
            + "wardenclyffe Wardenclyffe 12877,deny_everything DenyEverything 9310,frostcup_ru FrostCup_RU 8765,"
            + "aegis_hunter AegisHunter 6020,tango_time TangoTime 4411,blink_dagger BlinkDagger 3050,smoke_gank SmokeGank 2210,"
            + "courier_cam CourierCam 1675,jungle_farm JungleFarm 980,block_builder BlockBuilder 25000 Minecraft,"
            + "card_shark CardShark 7000 Hearthstone";
        for (String r : streams.split(",")) {
            String[] f = r.split(" ");
            String game = f.length > 3 ? f[3] : "Dota 2";
            STREAMS.add(new Stream(f[0], f[1], game, Integer.parseInt(f[2]), f[1] + " playing " + game + " live"));
        }
    }

    private static Tournament t(String row, String desc) {
        String[] f = row.split("\\|");
        Tournament t = new Tournament();
        t.id = f[0]; t.name = f[1]; t.kind = f[2]; t.prize = f[3]; t.desc = desc;
        t.start = BASE + Integer.parseInt(f[4]) * DAY; t.end = BASE + Integer.parseInt(f[5]) * DAY;
        TOURNAMENTS.add(t);
        return t;
    }

    private static Match m(String id, int type, Team a, Team b, Tournament t, int bestOf, long startOffset,
                           int sa, int sb, String oa, String ob) {
        Match m = new Match();
        m.id = id; m.type = type; m.a = a; m.b = b; m.t = t; m.bestOf = bestOf; m.start = BASE + startOffset;
        m.scoreA = sa; m.scoreB = sb; m.oddA = oa; m.oddB = ob;
        MATCHES.add(m);
        return m;
    }

    private static void games(Match m, String... videos) {
        for (int i = 0; i < videos.length; i++) {
            String title = "Game " + (i + 1);
            m.games.add(new String[]{videos[i].isEmpty() ? title : title + ": " + m.a.name + " vs " + m.b.name, videos[i]});
        }
    }

    static String permalink(Post p) {
        return "/r/" + p.sub + "/comments/" + p.id + "/" + slug(p.title).replace('-', '_') + "/";
    }

    static String slug(String s) {
        return s.toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    static Team team(String id) {
        for (Team t : TEAMS) if (t.id.equals(id)) return t;
        return null;
    }

    static Match match(String id) {
        for (Match m : MATCHES) if (m.id.equals(id)) return m;
        return null;
    }
}

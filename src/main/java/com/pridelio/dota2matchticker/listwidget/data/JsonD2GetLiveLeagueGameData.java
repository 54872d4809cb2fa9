/*
 * Mirrors a JSON response listing live league games: result.games holds LiveGame entries, and each
 * entry carries both teams, its players and a scoreboard. The scoreboard splits per-player
 * statistics into radiant and dire TeamScore groups. Nearly every value, counts and ids included,
 * is kept as a String, so callers must parse any number they need.
 */
package com.pridelio.dota2matchticker.listwidget.data;

import java.util.ArrayList;

public class JsonD2GetLiveLeagueGameData {
    public Result result;

    /**
     * Returns the parsed list itself, not a copy. It throws NullPointerException if result was
     * never filled.
     */
    public ArrayList<LiveGame> getLiveGames() {
        return result.games;
    }

    public class Result {
        public ArrayList<LiveGame> games;
    }

    public class LiveGame {
        public String lobby_id;
        public String spectators;
        public String stream_delay_s;
        public String tower_state;
        /**
         * Lists each player's account, name, hero and team. Per-player statistics are found under
         * scoreboard instead.
         */
        public ArrayList<Player> players;
        public LiveGame.Team dire_team;
        public LiveGame.Team radiant_team;
        public String radiant_series_wins;
        public String dire_series_wins;
        public String league_id;
        public String series_type;
        public String league_tier;
        public LiveGame.ScoreBoard scoreboard;
        public String match_id;

        /**
         * The team field is text, like every other value here.
         */
        public class Player {
            public String account_id;
            public String name;
            public String hero_id;
            public String team;
        }

        /**
         * Reached through scoreboard.radiant.players or scoreboard.dire.players, and matched to a
         * Player by account_id and hero_id. item0 through item5 hold six item values.
         */
        public class PlayerScore {
            public String account_id;
            public String hero_id;
            public String kills;
            public String death;
            public String assists;
            public String last_hits;
            public String denies;
            public String xp_per_min;
            public String gold_per_min;
            public String player_slot;
            public String level;
            public String gold;
            public String ultimate_state;
            public String ultimate_cooldown;
            public String net_worth;
            public String respawn_timer;
            public String position_x;
            public String position_y;
            public String item0;
            public String item1;
            public String item2;
            public String item3;
            public String item4;
            public String item5;
        }
        /**
         * Used for both dire_team and radiant_team.
         */
        public class Team {
            public boolean complete;
            public String team_logo;
            public String team_id;
            public String team_name;
        }
        /**
         * Groups one side's player statistics with that side's score.
         */
        public class TeamScore {
            public ArrayList<LiveGame.PlayerScore> players;
            public String score;
        }
        /**
         * Holds the game duration and timers along with the two TeamScore sides.
         */
        public class ScoreBoard {
            public String duration;
            public String roshan_respawn_timer;
            public LiveGame.TeamScore radiant;
            public LiveGame.TeamScore dire;
            public String tournament_id;
            public String tournament_game_id;
        }

    }
}

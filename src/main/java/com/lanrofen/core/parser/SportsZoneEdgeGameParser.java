/*
 * Turns a JSON game object into a SportsGame. preprocess creates the game, and handleFieldParsing
 * fills scalar fields after the base class declines a name. HomeTeam and AwayTeam objects go to an
 * inner SportsTeamParser on the shared reader, and a Delivery array goes to DeliveryParser.
 * Numeric fields are read with Gson's nextInt and nextLong. Each static parseGame call builds a
 * fresh parser whose game getGame then returns.
 */
package com.lanrofen.core.parser;

import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Image;
import com.lanrofen.core.model.SportsGame;
import com.lanrofen.core.model.SportsTeam;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SportsZoneEdgeGameParser extends BaseParser {
    private static final String LOG_TAG = SportsZoneEdgeGameParser.class.getSimpleName();

    private static final String AWAY_TEAM = "AwayTeam";
    private static final String COMPETITION = "Competition";
    private static final String DELIVERY = "Delivery";
    private static final String EXCITEMENT_RATING = "ExcitementRating";
    private static final String GAME_CLOCK = "GameClock";
    private static final String GAME_STATUS = "GameStatus";
    private static final String HOME_TEAM = "HomeTeam";
    private static final String NAME = "Name";
    private static final String SHORT_NAME = "ShortName";
    private static final String START_DATE = "StartDate";
    private static final String TITLE_ID = "TitleId";
    private static final String LOGO = "Logo";
    private static final String HOME_TEAM_SCORE = "HomeTeamScore";
    private static final String AWAY_TEAM_SCORE = "AwayTeamScore";

    /**
     * Created in preprocess and filled field by field; null until a parse has run.
     */
    private SportsGame mGame;

    public static SportsGame parseGame(JsonReader in) {
        SportsZoneEdgeGameParser parser = new SportsZoneEdgeGameParser();
        parser.parse(in);
        return parser.getGame();
    }

    public static SportsGame parseGame(String in) {
        SportsZoneEdgeGameParser parser = new SportsZoneEdgeGameParser();
        parser.parse(in);
        return parser.getGame();
    }

    public SportsGame getGame() {
        return mGame;
    }

    @Override
    protected void preprocess() {
        mGame = new SportsGame();
    }

    protected void handleBeginObject(String name, JsonReader in) throws IOException {
        // Only HomeTeam and AwayTeam are handled; other object names pass through this override
        // untouched.
        switch (name) {
            case HOME_TEAM:
                mGame.setHomeTeam(parseSportsTeam(in));
                break;
            case AWAY_TEAM:
                mGame.setAwayTeam(parseSportsTeam(in));
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean handleFieldParsing(String name, JsonReader in) throws IOException {
        // Becomes false only in the default branch, so true means either the base class or the
        // switch read the value.
        boolean handled = true;
        if (!super.handleFieldParsing(name, in)) {
            switch (name) {
                case TITLE_ID:
                    mGame.setTitleId(in.nextString());
                    break;
                case GAME_STATUS:
                    mGame.setGameStatus(in.nextString());
                    break;
                case GAME_CLOCK:
                    mGame.setGameClock(in.nextString());
                    break;
                case EXCITEMENT_RATING:
                    // Gson's nextInt takes a JSON number, or a string it can parse, and throws
                    // NumberFormatException unless the value is whole and fits an int; 7 or "7"
                    // gives 7, while 7.5 fails.
                    mGame.setExcitementRating(in.nextInt());
                    break;
                case START_DATE:
                    // nextLong also accepts values beyond int range, such as 3000000000, and
                    // rejects fractions with NumberFormatException.
                    mGame.setStartDate(in.nextLong());
                    break;
                case COMPETITION:
                    mGame.setCompetition(in.nextString());
                    break;
                case HOME_TEAM_SCORE:
                    mGame.setHomeTeamScore(in.nextInt());
                    break;
                case AWAY_TEAM_SCORE:
                    mGame.setAwayTeamScore(in.nextInt());
                    break;
                default:
                    handled = false;
            }
        }
        return handled;
    }

    protected void handleBeginArray(String name, JsonReader in) throws IOException {
        // Delivery is the only array consumed here; others fall back to the base class.
        if (name.equals(DELIVERY)) {
            parseDeliveries(in);
        } else {
            super.handleBeginArray(name, in);
        }
    }

    private SportsTeam parseSportsTeam(JsonReader in) {
        // Each team gets its own inner parser instance, so home and away data never mix; the inner
        // class reads the outer key constants directly.
        SportsTeamParser parser = new SportsTeamParser();
        parser.parse(in);
        return parser.getTeam();
    }

    private void parseDeliveries(JsonReader in) throws IOException {
        // Deliveries are collected in JSON order, and an empty array yields an empty list.
        List<Delivery> deliveries = new ArrayList<Delivery>();
        in.beginArray();
        while (in.hasNext()) {
            Delivery delivery = DeliveryParser.parseDelivery(in);
            deliveries.add(delivery);
        }
        mGame.setDeliveries(deliveries);
        in.endArray();
    }

    /**
     * Reads one team object, taking Name, ShortName and a Logo image array and passing other names
     * to the base class.
     */
    private class SportsTeamParser extends BaseParser {
        private SportsTeam team;

        @Override
        protected void preprocess() {
            // A new SportsTeam per parse keeps each team's fields separate.
            team = new SportsTeam();
        }

        @Override
        protected boolean handleFieldParsing(String name, JsonReader in) throws IOException {
            boolean handled = true;
            if(!super.handleFieldParsing(name, in)) {
                switch (name) {
                    case NAME:
                        team.setName(in.nextString());
                        break;
                    case SHORT_NAME:
                        team.setShortName(in.nextString());
                        break;
                    default:
                        handled = false;
                }
            }
            return handled;
        }

        @Override
        protected void handleBeginArray(String name, JsonReader in) throws IOException {
            if (name.equals(LOGO)) {
                parseLogos(in);
            } else {
                super.handleBeginArray(name, in);
            }
        }

        private void parseLogos(JsonReader in) throws IOException {
            // Logos are parsed one by one with ImageParser on the same reader, so the array is
            // fully consumed before endArray.
            List<Image> logos = new ArrayList<>();
            in.beginArray();
            while(in.hasNext()) {
                Image image = ImageParser.parseImage(in);
                logos.add(image);
            }
            team.setLogos(logos);
            in.endArray();
        }

        public SportsTeam getTeam() {
            return team;
        }
    }
}

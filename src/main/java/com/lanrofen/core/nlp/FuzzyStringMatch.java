/*
 * Holds one candidate string and its score from a fuzzy comparison; the matcher keeps the lowest
 * score as the best, and the no-argument constructor leaves score zero.
 */
package com.lanrofen.core.nlp;

public class FuzzyStringMatch {

    private String mMatch;
    private int mMatchScore;

    public void setMatch(String match) {
        mMatch = match;
    }

    public String getMatch() {
        return mMatch;
    }

    public void setMatchScore(int score) {
        mMatchScore = score;
    }

    public int getMatchScore() {
        return mMatchScore;
    }

    public FuzzyStringMatch() {

    }

    public FuzzyStringMatch(String match, int matchScore) {
        mMatch = match;
        mMatchScore = matchScore;
    }
}

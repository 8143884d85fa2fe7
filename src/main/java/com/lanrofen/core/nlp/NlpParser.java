/*
 * Turns a spoken sentence into a channel to tune to. The text is set through the constructor or
 * setOriginalText, and the channel number, name, code and delivery name lists are set through
 * their setters, all before run is called. run finds action words in the lowercased text and keeps
 * what follows each one as a search term. For a watch command it fuzzy-matches the longest term
 * against every list and picks the lowest score. It calls watchChannel if that score is under the
 * threshold, then calls finishedProcessing with whether it did.
 */
package com.lanrofen.core.nlp;

import com.lanrofen.core.log.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NlpParser {

    /**
     * Scores come from FuzzyStringMatcher's default weights, which reduce to 20 times the summed
     * word distance, so a distance of 3 scores 60 and passes while 4 scores 80 and fails.
     */
    public static final int MATCH_THRESHOLD = 61;

    private static final String LOGGING_TAG = NlpParser.class.getSimpleName();
    /**
     * Stripped from channel names before matching, so "hbo (east)" becomes "hbo " with its
     * trailing space kept.
     */
    private static final String[] UNNECESSARY_WORDS = {"(metro)", "(east)", "(west)"};

    private String mOriginalText;
    /**
     * Action words are searched for in this copy, and search terms are cut from it, so matching
     * ignores case.
     */
    private String mOriginalLowercaseText;

    private List<String> mAcceptableChannelNumberList;
    private List<String> mAcceptableChannelNameList;
    private List<String> mAcceptableChannelCodeList;
    private List<String> mAcceptableDeliveryNameList;

    /**
     * Rebuilt on every run, so results from earlier text never carry over.
     */
    private List<NlpResult> mResultList;

    /**
     * Reset at the start of run and set only when a watch event fires; finishedProcessing reports
     * it.
     */
    private boolean mFoundMatch;
    private OnVoiceProcessedListener mOnVoiceProcessedListener;

    /**
     * Each constant lists trigger words that fillResultList finds by plain substring search.
     */
    private enum ActionWord {
        WATCH(new String[] {"watch", "tune", "play", "view"}),
        RECORD(new String[] {"record"});

        private String[] mWords;

        public String[] getWords() {
            return mWords;
        }

        public void setWords(String[] words) {
            mWords = words;
        }

        private ActionWord(String[] words) {
            mWords = words;
        }
    }

    /**
     * Pairs an action with the lowercased text that followed its trigger word.
     */
    private class NlpResult {
        private ActionWord mActionWord;
        private String mSearchTerm;

        public ActionWord getActionWord() {
            return mActionWord;
        }

        public void setActionWord(ActionWord actionWord) {
            mActionWord = actionWord;
        }

        public String getSearchTerm() {
            return mSearchTerm;
        }

        public void setSearchTerm(String searchTerm) {
            mSearchTerm = searchTerm;
        }

        public NlpResult(ActionWord actionWord, String searchTerm) {
            mActionWord = actionWord;
            mSearchTerm = searchTerm;
        }
    }

    /**
     * During a run, watchChannel is called at most once, and always before finishedProcessing,
     * which is called once at the end.
     */
    public interface OnVoiceProcessedListener {
        public void watchChannel(String channelNumber);
        public void finishedProcessing(boolean foundMatch);
    }

    public void setOnVoiceProcessedListener(OnVoiceProcessedListener listener) {
        mOnVoiceProcessedListener = listener;
    }

    public void setOriginalText(String originalText) {
        mOriginalText = originalText;
        // originalText must not be null, since it is lowercased immediately.
        mOriginalLowercaseText = originalText.toLowerCase();
    }

    public String getOriginalText() {
        return mOriginalText;
    }

    public List<String> getAcceptableChannelNumberList() {
        return mAcceptableChannelNumberList;
    }

    public void setAcceptableChannelNumberList(List<String> acceptableChannelNumberList) {
        // The caller's list is lowercased in place and kept as is, so it must be modifiable and
        // later changes to it show here.
        mAcceptableChannelNumberList = toLowerCase(acceptableChannelNumberList);
    }

    public List<String> getAcceptableChannelNameList() {
        return mAcceptableChannelNameList;
    }

    public void setAcceptableChannelNameList(List<String> acceptableChannelNameList) {
        mAcceptableChannelNameList = toLowerCase(acceptableChannelNameList);
    }

    public List<String> getAcceptableChannelCodeList() {
        return mAcceptableChannelCodeList;
    }

    public void setAcceptableChannelCodeList(List<String> acceptableChannelCodeList) {
        mAcceptableChannelCodeList = toLowerCase(acceptableChannelCodeList);
    }

    public List<String> getAcceptableDeliveryNameList() {
        return mAcceptableDeliveryNameList;
    }

    public void setAcceptableDeliveryNameList(List<String> acceptableDeliveryNameList) {
        mAcceptableDeliveryNameList = toLowerCase(acceptableDeliveryNameList);
    }

    public NlpParser() {}

    public NlpParser(String originalText) {
        mOriginalText = originalText;
        mOriginalLowercaseText = originalText.toLowerCase();
    }

    /**
     * WATCH is tested first, so text holding both a watch and a record word takes the watch path;
     * a record command is only logged.
     */
    public void run() {
        mFoundMatch = false;

        fillResultList();

        if(containsResult(ActionWord.WATCH)) {
            Log.d(LOGGING_TAG, "Found Watch action");
            runWatchAlgorithm();
        } else if(containsResult(ActionWord.RECORD)) {
            Log.d(LOGGING_TAG, "Found Record action");
        }

        fireOnVoiceProcessingFinishedEvent();
    }

    private void fillResultList() {

        // Instantiate the list
        mResultList = new ArrayList<>();

        // Loop through the ActionWord enum
        for(ActionWord actionWord : ActionWord.values()) {
            // Loop through that ActionWord's valid words
            for(String word : actionWord.getWords()) {
                // See if that word appears in the lowercase original text
                int wordIndex = mOriginalLowercaseText.indexOf(word);
                // This is substring matching, so "review" triggers "view"; only the first
                // occurrence of each word counts, and every word found adds its own result.
                if(wordIndex >= 0) {
                    // Extract the rest of the string from after the action word
                    String searchTerm = mOriginalLowercaseText.substring(wordIndex + word.length()).trim();

                    // Add the nlp result
                    mResultList.add(new NlpResult(actionWord, searchTerm));
                }
            }
        }
    }

    /**
     * Matches are keyed by object identity, since each execute call returns a new FuzzyStringMatch
     * and none of them override equals, so each pass adds its own entry.
     */
    private void runWatchAlgorithm() {

        // Create the match map
        Map<FuzzyStringMatch, String> matchMap = new LinkedHashMap<>();

        // First, find the string we will be be running our algorithm on
        // Particularly, we want the longest search term that appears directly
        // after the appearance of a watch word
        NlpResult nlpResult = getMostAccurateSearchTerm(ActionWord.WATCH);

        // Create a new Fuzzy match object
        FuzzyStringMatcher matcher = new FuzzyStringMatcher();

        // Removes "channel" wherever it appears, so "channel 5" becomes "5".
        String searchSubstring= nlpResult.getSearchTerm().replace("channel", "").trim();

        // See how close our search term is to a specific channel number
        matcher.setPhrase(searchSubstring);
        matcher.setPotentialMatches(mAcceptableChannelNumberList);
        FuzzyStringMatch currentMatch = matcher.execute();
        // The number pass counts only on an exact score of 0, such as "5" against "5", so
        // near-miss numbers cannot win.
        if(currentMatch.getMatchScore() == 0) {
            matchMap.put(currentMatch, searchSubstring);
        }

        // See how close our search term is to the channel names
        matcher.setPhrase(nlpResult.getSearchTerm());
        // Rewrites the stored name list in place, so the names that execute returns are the
        // stripped forms and indexOf still finds them at their positions.
        adjustAcceptableChannelNameList();
        matcher.setPotentialMatches(mAcceptableChannelNameList);
        currentMatch = matcher.execute();
        // The name's position is reused in the number list, so both lists must line up entry for
        // entry.
        int matchIndex = mAcceptableChannelNameList.indexOf(currentMatch.getMatch());
        matchMap.put(currentMatch, mAcceptableChannelNumberList.get(matchIndex));

        // See how close our search term without the word "channel" is to the channel names
        matcher.setPhrase(searchSubstring);
        currentMatch = matcher.execute();
        matchIndex = mAcceptableChannelNameList.indexOf(currentMatch.getMatch());
        matchMap.put(currentMatch, mAcceptableChannelNumberList.get(matchIndex));

        // See how close our search term is to the channel call sign
        matcher.setPhrase(nlpResult.getSearchTerm());
        // The call sign and delivery passes use the full search term, which still contains
        // "channel".
        matcher.setPotentialMatches(mAcceptableChannelCodeList);
        currentMatch = matcher.execute();
        matchIndex = mAcceptableChannelCodeList.indexOf(currentMatch.getMatch());
        matchMap.put(currentMatch, mAcceptableChannelNumberList.get(matchIndex));

        // See how close our search term is to the delivery name
        matcher.setPotentialMatches(mAcceptableDeliveryNameList);
        currentMatch = matcher.execute();
        matchIndex = mAcceptableDeliveryNameList.indexOf(currentMatch.getMatch());
        matchMap.put(currentMatch, mAcceptableChannelNumberList.get(matchIndex));

        String channelNumberToWatch = "";

        // Now we loop through all of the matches, and find the one with the lowest score
        FuzzyStringMatch matchToUse = new FuzzyStringMatch("", Integer.MAX_VALUE);

        // Matches are visited in insertion order, and the comparison is strict, so on a tie the
        // earlier pass wins: number, name, name without "channel", call sign, then delivery.
        for(FuzzyStringMatch match : matchMap.keySet()) {
            if(match.getMatchScore() < matchToUse.getMatchScore()) {
                matchToUse = match;
                channelNumberToWatch = matchMap.get(match);
            }
        }

        if(matchToUse.getMatchScore() < MATCH_THRESHOLD) {
            fireOnWatchEvent(channelNumberToWatch);
        } else {
            Log.d(LOGGING_TAG, "No match found, best match score was " + matchToUse.getMatchScore() +
                    " threshold is " + MATCH_THRESHOLD);
        }
    }

    /**
     * Returns true only when parseInt accepts the whole string, so "42" is true and "4.2" or "" is
     * false.
     */
    private boolean isInteger(String s) {
        boolean success = false;
        try {
            Integer.parseInt(s);
            success = true;
        } catch (Exception e) {

        }
        return success;
    }

    /**
     * Returns null if the action has no results; run calls runWatchAlgorithm only after
     * containsResult confirms one. For "watch and play espn", "watch" yields "and play espn" and
     * "play" yields "espn", so the longer term wins. On equal lengths, the first result found is
     * kept.
     */
    private NlpResult getMostAccurateSearchTerm(ActionWord actionWord) {
        NlpResult mostAccurateResult = null;

        for(NlpResult result : mResultList) {
            if(result.getActionWord().equals(actionWord)) {
                // Always take the longest matching search term even if it is not actionable
                if(mostAccurateResult == null || result.getSearchTerm().length() > mostAccurateResult.getSearchTerm().length()) {
                    mostAccurateResult = result;
                }
            }
        }
        return mostAccurateResult;
    }

    private void fireOnWatchEvent(String channelNumber) {
        mFoundMatch = true;
        if(mOnVoiceProcessedListener != null) {
            mOnVoiceProcessedListener.watchChannel(channelNumber);
        }
    }

    private void fireOnVoiceProcessingFinishedEvent() {
        if(mOnVoiceProcessedListener != null) {
            mOnVoiceProcessedListener.finishedProcessing(mFoundMatch);
        }
    }

    /**
     * Reads the list that fillResultList builds, so it relies on run having filled it.
     */
    public boolean containsResult(ActionWord actionWord) {
        for(NlpResult result : mResultList) {
            if(result.getActionWord().equals(actionWord)) {
                return true;
            }
        }
        return false;
    }

    private List<String> toLowerCase(List<String> inputList) {
        for(int i = 0; i < inputList.size(); i++) {
            inputList.set(i, inputList.get(i).toLowerCase());
        }
        return inputList;
    }

    /**
     * Rewrites the list in place on every call, and stripping is idempotent, so repeated runs
     * leave the names unchanged.
     */
    private List<String> adjustAcceptableChannelNameList() {
        for(int i = 0; i < mAcceptableChannelNameList.size(); i++) {
            String newChannelName = mAcceptableChannelNameList.get(i);
            for(String unnecessaryWord : UNNECESSARY_WORDS) {
                newChannelName = newChannelName.replace(unnecessaryWord.toLowerCase(), "");
            }
            mAcceptableChannelNameList.set(i, newChannelName);
        }

        return mAcceptableChannelNameList;
    }
}

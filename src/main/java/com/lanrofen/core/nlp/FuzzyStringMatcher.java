package com.lanrofen.core.nlp;

import com.lanrofen.core.log.Log;

import java.util.List;

/**
 * A way to take strings and automatically see how similar they are to each other
 * This class will take a phrase and a list of potential matches, and does its best to find the closest match
 * The algorithm takes three computations into account, distance value, phrase value and word value
 * The distance value is merely a calculation of the difference in length between the phrase and the potential match
 * The phrase value makes use of the Levenshtein Distance algorithm, which is simply how many steps it takes
 * to perform the minimum number of character edits to transform the phrase to the potential match
 * The word value takes each individual word in the phrase, finds the word of the potential match with the
 * lowest Levenshtein distance to it, and sums those distances.
 */
public class FuzzyStringMatcher {

    private static String LOG_TAG = FuzzyStringMatcher.class.getSimpleName();

    private List<String> mPotentialMatches;
    private String mPhrase;

    /**
     * With these defaults only the words value counts. The distance and phrase weights are 0, the
     * smaller value gets weight 0 and the larger weight 1, so the score is 20 × the words value.
     * Example: one edit in total scores 20.
     */
    private float mDistanceWeight = 0;
    private float mPhraseWeight = 0;
    private float mWordsWeight = 20;
    private float mMinWeight = 0;
    private float mMaxWeight = 1;

    public void setPotentialMatches(List<String> matches) {mPotentialMatches = matches;}
    public List<String> getPotentialMatches() { return mPotentialMatches; }

    public void setPhrase(String phrase) {mPhrase = phrase;}
    public String getPhrase() {return mPhrase;}

    public void setDistanceWeight(int weight) {mDistanceWeight = weight;}
    public void setPhraseWeight(int weight) {mPhraseWeight = weight;}
    public void setWordsWeight(int weight) {mWordsWeight = weight;}
    public void setMinWeight(int weight) {mMinWeight = weight;}
    public void setMaxWeight(int weight) {mMaxWeight = weight;}

    /**
     * Does the heavy lifting, running the calculations and afterwards, finds the potential match
     * with the lowest score, and returns the info in an object that keeps track of both the match
     * and the score
     * @return the object that holds the data that relates to which string is the closest to the phrase
     */
    public FuzzyStringMatch execute() {

        // Lower is better. Starting at Integer.MAX_VALUE means an empty list of candidates returns
        // an empty match with that score.
        FuzzyStringMatch currentMatch = new FuzzyStringMatch(new String(), Integer.MAX_VALUE);

        // The phrase and the potential matches must be set first; a null list throws here.
        for(String potentialMatch : mPotentialMatches) {

            int distanceVal = computeDistanceValue(mPhrase, potentialMatch);
            int phraseVal = computePhraseValue(mPhrase, potentialMatch);
            int wordsVal = computeWordsValue(mPhrase, potentialMatch);

            // Calculate weighted values
            float weightedWordsVal = wordsVal * mWordsWeight;
            float weightedPhraseVal = phraseVal * mPhraseWeight;
            float weightedDistanceVal = distanceVal * mDistanceWeight;

            // Find the min and max values
            float minValue = Math.min(weightedPhraseVal, weightedWordsVal);
            float maxValue = Math.max(weightedPhraseVal, weightedWordsVal);

            // Factor in the weights
            minValue *= mMinWeight;
            maxValue *= mMaxWeight;

            // Calculate the total score
            int totalScore = (int)(minValue + maxValue + weightedDistanceVal);

            // If this is not better than our current match, don't store it
            if(totalScore >= currentMatch.getMatchScore()) {
                continue;
            }

            // Save the new best match
            currentMatch.setMatch(potentialMatch);
            currentMatch.setMatchScore(totalScore);

            Log.d(LOG_TAG, String.format("New Match: %s, With Score: %d", currentMatch.getMatch(), currentMatch.getMatchScore()));
        }

        return currentMatch;
    }

    /**
     * This is the length difference after the same conversion. Its weight is 0 by default.
     */
    public int computeDistanceValue(String phrase, String potentialMatch) {

        phrase = convertPhrases(phrase);
        potentialMatch = convertPhrases(potentialMatch);

        return Math.abs(phrase.length() - potentialMatch.length());
    }

    /**
     * See Levenshtein Distance
     */
    public int computePhraseValue(String phrase, String potentialMatch) {

        phrase = convertPhrases(phrase);
        potentialMatch = convertPhrases(potentialMatch);

        return levenshteinDistance(phrase, potentialMatch);
    }

    public int computeWordsValue(String phrase, String potentialMatch) {

        phrase = convertPhrases(phrase);
        potentialMatch = convertPhrases(potentialMatch);

        // Splitting on a single space gives empty words where spaces repeat. An empty word scores
        // the length of the shortest potential-match word.
        String[] words = phrase.split(" ");
        String[] potentialMatchWords = potentialMatch.split(" ");

        int scoreTotal = 0;

        for(String word : words) {

            // Start from the length of the whole potential match, so a word with no close
            // counterpart in the potential match still adds a large distance to the total
            int wordDistance = potentialMatch.length();

            for(String potentialMatchWord : potentialMatchWords) {
                wordDistance = Math.min(wordDistance, levenshteinDistance(word, potentialMatchWord));
            }

            // Add the distance of the word to the scoreTotal
            scoreTotal += wordDistance;
        }
        // Example: "cnn hd" against "cnn" gives 0 for "cnn" and 3 for "hd", for a total of 3. A
        // word's distance never exceeds the full length of the potential match.
        return scoreTotal;
    }

    /**
     * Calculate the Levenshtein Distance, which is how many steps it takes to transform one string to another
     *
     * @param phrase the original phrase
     * @param potentialMatch the string you are comparing to see the similarities
     * @return the # of insertions, substitutions and deletions needed to transform the original to the potential match
     */
    public int levenshteinDistance(String phrase, String potentialMatch) {

        // Only two rows of the table are kept, each sized by the phrase, and they are swapped for
        // each letter of the potential match. Example: "cat" to "cut" is 1. An empty potential
        // match returns the phrase length.
        int phraseLength = phrase.length() + 1;
        int potentialMatchLength = potentialMatch.length() + 1;

        int[] cost = new int[phraseLength];
        int[] newCost = new int[phraseLength];

        // initial cost of skipping prefix in the phrase
        for (int i = 0; i < phraseLength; i++) {
            cost[i] = i;
        }

        // dynamically computing the array of distances
        // transformation cost for each letter in the potential match
        for (int j = 1; j < potentialMatchLength; j++) {

            // initial cost of skipping prefix in the potential match
            newCost[0] = j;

            // transformation cost for each letter in the phrase
            for(int i = 1; i < phraseLength; i++) {

                int match;

                if (phrase.charAt(i - 1) == potentialMatch.charAt(j - 1)) {
                    match = 0;
                } else {
                    match = 1;
                }

                // Calculate the costs
                int cost_replace = cost[i - 1] + match;
                int cost_insert  = cost[i] + 1;
                int cost_delete  = newCost[i - 1] + 1;

                // Keep the minimum value of the costs
                newCost[i] = Math.min(Math.min(cost_insert, cost_delete), cost_replace);
            }

            // Swap cost and newCost arrays
            int[] swap = cost;
            cost = newCost;
            newCost = swap;
        }

        // the distance is the cost for transforming all letters in both strings
        return cost[phraseLength - 1];
    }

    /**
     * This is applied to both sides before every comparison. Example: "at&t" reads as "atandt",
     * and hyphenated names split into separate words.
     */
    private String convertPhrases(String conversionPhrase) {
        conversionPhrase = conversionPhrase.replace("&", "and");
        conversionPhrase = conversionPhrase.replace("-", " ");
        return conversionPhrase;
    }
}

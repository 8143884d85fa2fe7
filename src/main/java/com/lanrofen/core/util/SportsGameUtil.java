/*
 * Resolves sports game deliveries against a set of channels and picks each game's best delivery.
 * The caller's channel instances replace each delivery's channel, the deliveries are ranked, and
 * the game's entitlement comes from the winner's channel; streamability then reads that same best
 * delivery.
 */
package com.lanrofen.core.util;

import com.lanrofen.core.model.Channel;
import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.SportsGame;
import com.lanrofen.core.model.StreamableLocation;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class SportsGameUtil {
    /**
     * Mutates the games in place and returns the same list. Each game needs at least one delivery,
     * because findBestDelivery takes element 0.
     */
    public static List<SportsGame> populateGameEntitlments(Set<Channel> channels, List<SportsGame> games) {
        for (SportsGame game : games) {
            List<Delivery> deliveries = game.getDeliveries();
            for (Delivery delivery : deliveries) {
                // Channels are swapped in before ranking so the scoring sees the entitlement flags
                // of the given set.
                setEntitledChannel(delivery, channels);
            }

            // for each game figure out which is the best delivery based on channel
            game.setBestDelivery(findBestDelivery(deliveries));

            game.setIsEntitled(game.getBestDelivery().getChannel() != null &&
                    game.getBestDelivery().getChannel().getIsEntitled());
        }

        return games;
    }

    public static boolean isGameStreamable(SportsGame game, boolean isOnNetwork) {
        // Requires a best delivery with a channel and streamable info. On the network any location
        // but None passes; off the network only Everywhere passes.
        StreamableLocation streamableLocation = game.getBestDelivery().getChannel().getStreamable().getStreamableLocation();
        return game.isEntitled()
                && (isOnNetwork && streamableLocation != StreamableLocation.None
                || (!isOnNetwork && streamableLocation == StreamableLocation.Everywhere));
    }

    /**
     * Replaces the delivery's channel with the set's channel of the same id; a null channel or no
     * match leaves it as it was.
     */
    private static void setEntitledChannel(Delivery delivery, Set<Channel> channels) {
        for (Channel channel : channels) {
            if (delivery.getChannel() != null
                    && delivery.getChannel().getId() == channel.getId()) {
                delivery.setChannel(channel);
                break;
            }
        }
    }

    public static Delivery findBestDelivery(List<Delivery> deliveries) {
        Delivery delivery = null;

        // A single delivery is returned without sorting, so the caller's list is not reordered in
        // that case.
        if (deliveries.size() == 1) { // if there is one choose it
            delivery = deliveries.get(0);
        } else {
            // take entitlement, streamability and HD into account
            Collections.sort(deliveries, new Comparator<Delivery>() {
                @Override
                public int compare(Delivery lhs, Delivery rhs) {
                    Channel lhsChannel = lhs.getChannel();
                    Channel rhsChannel = rhs.getChannel();
                    int lhsScore = 0;
                    int rhsScore = 0;

                    if (lhsChannel != null && lhsChannel.getIsEntitled()) {
                        lhsScore += 100;
                        if (lhsChannel.getStreamable().isStreamable()) {
                            lhsScore += 10;
                            if (lhs.hasHDFormat()) {
                                lhsScore += 1;
                            }
                        }
                    }

                    if (rhsChannel != null && rhsChannel.getIsEntitled()) {
                        rhsScore += 100;
                        if (rhsChannel.getStreamable().isStreamable()) {
                            rhsScore += 10;
                            if (rhs.hasHDFormat()) {
                                rhsScore += 1;
                            }
                        }
                    }

                    // Higher scores sort first; Collections.sort is stable, so equal scores keep
                    // their original order.
                    return lhsScore > rhsScore ? -1 : lhsScore < rhsScore ? 1 : 0;
                }
            });
            delivery = deliveries.get(0);
        }

        return delivery;
    }
}

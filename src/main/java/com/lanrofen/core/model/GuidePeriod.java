package com.lanrofen.core.model;

import java.util.Date;

/**
 * A fixed-length block of guide data.  Implements different hashCode
 * semantics to enable use in a HashSet.  The start_epoch is a UTC time value.
 */
public class GuidePeriod {
    
    /** Duration of each guide period.  Note that these durations are fixed length and aligned to multiples of the period length. */
    private static final int     PERIOD_HOURS               = 2;
    public static final int      PERIOD_MINUTES             = 60 * PERIOD_HOURS;  // two hours
    private static final int     PERIOD_SECONDS             = PERIOD_MINUTES * 60;
    /**
     * 7200 seconds times 1000 gives 7,200,000 ms per period.
     */
    public static final long     PERIOD_MILLISECONDS        = PERIOD_SECONDS * 1000; 

    
    /** Total available guide-data.  These are the parameters we want to hit at steady-state. */
    public static final int      EXPECTED_NUMBER_OF_HOURS      = 14 * 24;           // 14 days
    /**
     * 336 hours give 1,209,600,000 ms.
     */
    public static final long     EXPECTED_NUMBER_OF_MILLISECONDS    = (long)EXPECTED_NUMBER_OF_HOURS * 60 * 60 * 1000;
    /**
     * 336 hours divided by 2 gives 168 periods.
     */
    public static final int      EXPECTED_NUMBER_OF_GUIDE_PERIODS   = EXPECTED_NUMBER_OF_HOURS / PERIOD_HOURS;

    
    /** How long past guide periods are retained. */
    private static final long    EXPIRATION_MINUTES                 = 90;
    /**
     * 1000 times 60 times 90 gives 5,400,000 ms.
     */
    private static final long    EXPIRATION_MILLISECONDS            = 1000 * 60 * EXPIRATION_MINUTES;  // 1.5 hours

    /** How many periods we download on a routine sync. */
    public static final int      NUMBER_OF_PERIODS               = 1;
    
    /** identifier of this guide period. */
    private long mId;


    /** the date object of the start of the guide period, considered to be the hash key, but comparable to an integer epoch */    private Date mStartDate;

    /**  when was this period downloaded?  Empty for guide periods that have not yet been downloaded. */
    private Date mDownloadDate;

    /**
     * The start is rounded down to its period boundary, so any time inside a period gives the same
     * period.
     */
    public GuidePeriod(long startEpoch) {
        mStartDate = GuidePeriod.getStartDate(startEpoch);
    }
    
    /** 
     * Given an suspected epoch time, return its corresponding start-epoch for a guide-period.  The result is the starting of the aligned block of time associated with a given
     * event scheduled at this epoch time.
     * @param candidateEpoch any arbitrary epoch time
     * @return the time of the start of the interval into which the candidate epoch time would fall, given that the guide data is provided in blocks PERIOD_HOURS apart.
     */
    private static long getStartEpoch(long candidateEpoch) {
        // For example, 10,000,000 divided by 7,200,000 gives 1, so the start is 7,200,000. Long
        // division already drops the remainder. Negative epochs round toward zero.
        long startEpoch = ((long)(Math.floor(candidateEpoch / PERIOD_MILLISECONDS))) * PERIOD_MILLISECONDS;
        return startEpoch;
    }
    
    
    
    public static Date getStartDate(long candidateEpoch) {
        return new Date(getStartEpoch(candidateEpoch));
    }
    
    public static long getNextStartEpoch(long startEpoch) {
        // The start must already be aligned. The assert checks this only when assertions are
        // enabled.
        assert( startEpoch == getStartEpoch( startEpoch ) );
        return startEpoch + PERIOD_MILLISECONDS;
    }
    
    
    
    /**
     * Hashes on the start date, which uniquely identifies a guide period.
     */
    @Override
    public int hashCode() {
        // Equality also uses only the start, so the id and the download date do not affect set
        // membership.
        return mStartDate.hashCode();
    }



    @Override
    public boolean equals(Object gp2Obj) {
        return (gp2Obj instanceof GuidePeriod)?
                mStartDate.equals( ((GuidePeriod)gp2Obj).mStartDate ):
                false;
    }
    

    public long getId() {
        return mId;
    }
    
    public void setId(long id) {
        mId = id;
    }
    
    public Date getStartDate() {
        return mStartDate;
    }
    
    
    public long getStartEpoch() {
        return mStartDate.getTime();
    }
    
    
    public Date getEndDate() {
        return new Date(mStartDate.getTime() + PERIOD_MILLISECONDS);
    }

    public Date getDownloadDate() {
        return mDownloadDate;
    }
    
    public void clearDownloadDate() {
        mDownloadDate = null;
    }

    public void setDownloadDate(Date downloadDate) {
        this.mDownloadDate = downloadDate;
    }
    
    
    @Override
    public String toString() {
        return "GuidePeriod {start:"+mStartDate + ",downloaded:"+mDownloadDate+"}";
    }    
    
    
    /**
     * Takes now minus 90 minutes and aligns it to a period start in UTC. For example, 10:30 gives
     * 09:00, which gives the period starting at 08:00.
     */
    public static Date getEarliestDateToRetain() {
        final Date currentDate = new Date();
        final long expirationEpochMillis = currentDate.getTime() - EXPIRATION_MILLISECONDS;
        final long expirationPeriodEpochMillis = getStartEpoch(expirationEpochMillis);
        return getStartDate(expirationPeriodEpochMillis);
    }
    
}

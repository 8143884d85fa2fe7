/*
 * Times a login and counts its failures. The caller sets the start timestamp, calls
 * incrementFailsNumber once per failure, and then calls setLoginTimes, which writes the fail
 * count, completion time and duration to the current visit's login. cleanLogin swaps in an empty
 * Login.
 */
package com.torlelor.asset.pipeline.bulk;

import com.torlelor.asset.pipeline.Analytics;

public class LoginLogic {

    /** Login Start timestamp. */
    private Long mLoginStartTimestamp;
    /** Login failed attemps number. */
    private int mFailsNumber;

    public LoginLogic(){
        this.mLoginStartTimestamp = 0L;
        this.mFailsNumber = 0;
    }

    public void setLoginStartTimestamp(){
        this.mLoginStartTimestamp = System.currentTimeMillis();
    }

    public void setLoginTimes(){
        if(Analytics.getInstance().getVisit() != null){
            Analytics.getInstance().getVisit().getLogin().persistFailedAttempts(mFailsNumber);
        }

        Long completedTimestamp = System.currentTimeMillis();
        if(Analytics.getInstance().getVisit() != null){
            Analytics.getInstance().getVisit().getLogin().persistLoginCompletedTimestamp(completedTimestamp);
        }
        // If the start was never set it stays 0, so the duration equals the completion time. For
        // example, a completion at 1000 ms gives a duration of 1000. The fail count is never reset
        // here.
        long loginDurationInMs = completedTimestamp - mLoginStartTimestamp;

        if(Analytics.getInstance().getVisit() != null){
            Analytics.getInstance().getVisit().getLogin().persistLoginDurationInMs(loginDurationInMs);
        }
    }

    public void incrementFailsNumber(){
        this.mFailsNumber++;
    }

    public void cleanLogin(){
        if(Analytics.getInstance().getVisit() != null){
            Analytics.getInstance().getVisit().persistLogin(new Login());
        }
    }

}

package com.torlelor.asset.pipeline.message;

import android.content.Context;

import com.torlelor.asset.pipeline.Analytics;
import com.torlelor.asset.pipeline.R;
import com.torlelor.asset.pipeline.utils.AnnotationExclusionStrategy;

import java.io.Serializable;
import java.util.HashMap;

/**
 * PipelineContext attributes.
 * The PipelineContext object will help to store in a structured way the name and step information
 * of a message context.
 */
public class PipelineContext implements Serializable {
    private String mName;
    private Integer mCurrentStep;
    private Integer mNumberOfSteps;
    @AnnotationExclusionStrategy.Exclude
    private HashMap<String, Object> mData = new HashMap<>();
    /**
     * Transient and set only inside getData, so it is null until the first call.
     */
    private transient Context mContext;

    /**
     * Instantiates a new Pipeline Context.
     */
    public PipelineContext() {
    }

    /**
     * Instantiates a new Pipeline Context with the Name attribute.
     */
    public PipelineContext(String name) {
        this.mName = name;
    }

    /**
     * Instantiates a new Pipeline Context.
     * @param name identify the name of the current state.
     * @param currentStep identify the current step (if step information is used).
     * @param numberOfSteps identify the number of steps within the specific state.
     */
    public PipelineContext(String name,
                           Integer currentStep,
                           Integer numberOfSteps) {
        this.mName = name;
        this.mCurrentStep = currentStep;
        this.mNumberOfSteps = numberOfSteps;
    }

    /**
     * Get all entries in a map.
     * All attributes are added to the map, including those without a value.
     */
    public HashMap<String, Object> getData() {
        mContext = Analytics.getInstance().getContext();
        // Unlike Selected and Operation, all three keys are always put, even with null values.
        // Example: new PipelineContext("home") gives name "home", current step null and number of
        // steps null, so this map is never empty.
        mData.put(mContext.getString(R.string.pipeline_name), mName);
        mData.put(mContext.getString(R.string.pipeline_current_step), mCurrentStep);
        mData.put(mContext.getString(R.string.pipeline_number_of_steps), mNumberOfSteps);
        return mData;
    }
}

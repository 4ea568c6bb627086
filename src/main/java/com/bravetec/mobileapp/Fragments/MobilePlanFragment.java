package com.bravetec.mobileapp.Fragments;

/**
 * The browse-plan screen the prepaid screen opens through Container_Activity
 * ("mobile_plan_fragment"): TariffPlanFragment with its operator fixed by the "operator" argument.
 */
public class MobilePlanFragment extends TariffPlanFragment {
}

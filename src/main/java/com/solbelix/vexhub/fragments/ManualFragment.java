package com.solbelix.vexhub.fragments;

/**
 * Simple extension of the Base class.
 */
public class ManualFragment extends ManualFragmentBase {

}

package com.live.palyer.model;

/**
 * A live-TV channel category.
 */
public class Model_Classify {
}

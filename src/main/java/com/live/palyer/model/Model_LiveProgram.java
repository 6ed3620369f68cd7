package com.live.palyer.model;

/**
 * A live-TV channel.
 */
public class Model_LiveProgram {
}

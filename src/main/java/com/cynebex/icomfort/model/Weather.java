package com.cynebex.icomfort.model;

/**
 * One entry of the weather forecast. No screen reads its values, so it holds none.
 */
public class Weather {
}

/*
 * Plain data holder, not a Sugar record: four public fields and no behaviour.
 */
package com.syreno.messenger.model;

import java.util.List;

public class StoryInfo {
    public String type;
    public String source;
    public String path;
    public List<String> items;


}

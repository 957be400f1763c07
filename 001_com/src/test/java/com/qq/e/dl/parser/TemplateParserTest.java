package com.qq.e.dl.parser;

import static com.qq.e.comm.plugin.example.GdtPluginExample.describe;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TemplateParserTest {
    private final TemplateParser[] parsers = {new ObjectTemplateParser(), new StreamTemplateParser(), new TokenTemplateParser()};

    private void all(String template, String expected) {
        for (TemplateParser p : parsers) {
            assertEquals(p.getClass().getSimpleName(), expected, describe(p.parse(template)));
        }
    }

    @Test
    public void dropsElementsByTypeAndSdkRange() {
        all("{\"1\":\"Box\",\"2\":[{\"1\":\"A\"},{\"1\":\"\",\"9\":1},{\"1\":\"B\",\"38\":1},{\"1\":\"C\",\"43\":7},"
                + "{\"1\":\"D\",\"44\":5},{\"1\":\"E\",\"38\":2,\"43\":6,\"44\":6}]}", "Box [A, E]");
    }

    @Test
    public void nestedChildrenKeepTheirPlaces() {
        all("{\"1\":\"R\",\"2\":[{\"1\":\"A\",\"2\":[{\"1\":\"B\"}],\"7\":true},{\"1\":\"C\"}],\"8\":1.5}",
                "R 8=1.5 [A 7=true [B], C]");
    }

    @Test
    public void unknownStyleAndLayoutKeysAreIgnored() {
        all("{\"1\":\"V\",\"27\":[{\"99\":1,\"31\":5}],\"21\":[{\"98\":{\"x\":[1]},\"22\":2}]}",
                "V style(0,5,0,0,0,0,0,null,null,null) layout(2,null,null,null)");
    }

    @Test
    public void badInputGivesNull() {
        for (String t : new String[]{null, "{}", "{\"1\":\"\"}", "{\"1\":\"\",\"2\":[]}", "not a template", "{\"1\":\"A\","}) {
            all(t, "null");
        }
    }
}

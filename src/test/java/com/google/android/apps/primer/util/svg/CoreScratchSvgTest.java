package com.google.android.apps.primer.util.svg;

import static org.junit.Assert.*;
import java.io.ByteArrayInputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CoreScratchSvgTest {
    @Test
    public void parses() {
        String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"240\" height=\"120\" viewBox=\"0 0 120 60\">"
            + "<defs><linearGradient id=\"g\"><stop offset=\"0\"/></linearGradient></defs>"
            + "<g transform=\"translate(10,5) scale(2)\" fill=\"#f00\"><rect x=\"0\" y=\"0\" width=\"10\" height=\"10\" rx=\"2\"/>"
            + "<circle cx=\"20\" cy=\"5\" r=\"5\" style=\"fill:none;stroke:rgb(0,128,255);stroke-width:2\"/></g>"
            + "<path d=\"M10 10 L20 20 h5 v5 c1,2 3,4 5,6 s1 1 2 2 q1 1 2 2 t3 3 a5 5 0 0 1 10 10 z m1-1 l2-2\"/>"
            + "<polygon points=\"1,1 5,1 5,5\" fill=\"green\" opacity=\".5\"/></svg>";
        SVG s = new SVGBuilder().readFromInputStream(new ByteArrayInputStream(svg.getBytes())).build();
        assertEquals(240, s.getBounds().width(), 0.01);
        assertNotNull(s.getLimits());
        System.out.println("limits " + s.getLimits() + " pic " + s.getPicture().getWidth());
        try { new SVGBuilder().readFromInputStream(new ByteArrayInputStream("<nope".getBytes())).build(); fail(); } catch (SVGParseException e) {}
    }
}

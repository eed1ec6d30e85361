/*
 * Checks that the application's main writes the line "start ......" to standard output.
 */
package com.fenbetor.leaf;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class GmCryptoApplicationTest {

    @Test
    public void mainPrintsStart() {
        // The original stream is kept so it can be restored before the assertion, which sends any
        // failure output to the console.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer));
        GmCryptoApplication.main(new String[0]);
        System.setOut(out);
        // trim drops the trailing line separator.
        assertEquals("start ......", buffer.toString().trim());
    }
}

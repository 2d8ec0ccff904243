// Stand-in for the configurator engine, written from this project's calls.
package com.lorlevik.wpcfg.engine;

import com.lorlevik.wpcfg.engine2.EngineSessionGenerator;

import java.net.URL;

import javax.servlet.ServletContext;

/** The engine of request parameter {@code eng=1}; answers as {@link EngineSessionGenerator}. */
public class VariantGenerator extends EngineSessionGenerator {

    public VariantGenerator(URL codebase, ServletContext context) {
        super(codebase, context);
    }
}

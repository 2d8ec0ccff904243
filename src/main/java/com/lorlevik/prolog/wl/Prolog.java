package com.lorlevik.prolog.wl;

import com.lorlevik.prolog.pub.Library;
import com.lorlevik.prolog.pub.PrintService;
import com.lorlevik.prolog.pub.PrologException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Purpose of this class is to create WL machine facility
 * Global compiler is held here. 
 */

public class Prolog {
  /**
   * One static compiler is shared by every compile call.
   */
  private static WLCompiler mCompiler = new WLCompiler();

  public static Library newLibrary() {
    return new WLLibrary();
  }

  public static WLCompiler compiler() {
    return mCompiler;
  }
  
  /**
   * Compile given InputStream into library
   */
	public static void compile(InputStream inputStream, Library library) throws IOException, PrologException {
	    WLParser parser = new WLParser(inputStream);
	    // The parser must be given the operator table and compiler before parsing.
	    parser.init(PrintService.getOpTable(), mCompiler);
	    parser.parseProgram();
	    // Compiles into the library only after the whole program has been parsed.
	    mCompiler.compile(library);
	}

}

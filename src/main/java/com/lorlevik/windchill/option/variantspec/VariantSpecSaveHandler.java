/*
 * Writes a variant spec's configurator model into the spec as an XML stream, and handles the
 * check-out and check-in around that write. handleSave picks one of four paths. With no engine
 * state it saves a complete spec built from the part model. With state but no target spec it
 * writes the current model. With a target spec it saves only if the description, the solution or
 * the selections changed; otherwise it undoes the checkout when a checkin is asked for. Each
 * writing path ends in updateVariantSpecContent, and failures in these paths are rethrown as
 * WTException through handleException.
 */
package com.lorlevik.windchill.option.variantspec;

import com.lorlevik.ddl.xml.XMLWriter;
import com.lorlevik.wpcfg.doc.DocHelper;
import com.lorlevik.wpcfg.doc.VariantSpec;
import com.lorlevik.wpcfg.engine2.StandardXMLIdGenerator;
import com.lorlevik.wpcfg.engine2.XMLEngineState;
import com.lorlevik.wpcfg.engine2.model.Model;
import com.lorlevik.wpcfg.engine2.model.ModelTools;
import com.lorlevik.wpcfg.engine2.model.xmlmodel.Model2Xml;
import com.lorlevik.wpcfg.engine2.model.xmlmodel.XMLIdGenerator;
import com.lorlevik.wpcfg.engine2.model.xmlmodel.XmlModelDocumentBean;
import com.lorlevik.wpcfg.engine2.model.xmlmodel.XmlModelDocumentHeaderBean;
import com.lorlevik.wpcfg.hadb.DBFriend;
import com.lorlevik.wpcfg.hadb.DBSpecWriterHelper;
import com.lorlevik.wpcfg.pdmabstr.CommunicationException;
import com.lorlevik.wpcfg.pdmabstr.HASpecWriterHelper;
import com.lorlevik.wpcfg.pdmabstr.HAVariantSpec;
import com.lorlevik.wpcfg.pdmabstr.HostEnvironment;
import com.lorlevik.wpcfg.variantspec.ModelCreator;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.util.Locale;

import wt.fc.PersistenceHelper;
import wt.folder.Folder;
import wt.generic.Genericizable;
import wt.org.WTUser;
import wt.part.WTPart;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;
import wt.vc.VersionControlHelper;
import wt.vc.wip.WorkInProgressHelper;

public class VariantSpecSaveHandler
{
  /**
   * Returns the spec read back from the wrapper after a save or restore, the result of
   * saveEmptySpec when state is null, or the unchanged input spec when nothing changed and no
   * restore ran.
   */
  public static VariantSpec handleSave( VariantSpec spec, XMLEngineState state, boolean checkin ) throws WTException, WTPropertyVetoException
  {
    VariantSpec retVal = null;
    boolean saveSpec = true;
    HAVariantSpec haSpec = null;
    try
    {
      if ( state == null )
        retVal = saveEmptySpec( spec, true, checkin );
      else if ( state.getTargetVariantSpec() == null )
      {
        haSpec = saveVariantSpec( spec, state );
      }
      else
      {
        // The checks are joined with ||, so the selection comparison runs only when the
        // description and the solution are both unchanged.
        saveSpec = hasDescriptionChanged( spec );
        saveSpec = saveSpec || state.hasSolutionChangedDuringSession();
        saveSpec = saveSpec || !hasIdenticalSelections( spec );
        if ( saveSpec )
        {
          haSpec = saveExistingVariantSpec( spec, state, checkin );
        }
        else
        {
          // Nothing changed, so a checked-out working copy is discarded on checkin instead of
          // making a new iteration from identical content.
          if ( isCheckedOut( spec ) && checkin )
            haSpec = restoreOriginalVariantSpec( spec, state );
          else
            retVal = spec;
        }
      }

      // Storing the wrapper as the target means a later handleSave with this state takes the
      // existing-spec branch.
      if ( state != null && haSpec != null && ( saveSpec || checkin ) )
      {
        state.setTargetVariantSpec( haSpec );
        retVal = getVariantSpec( haSpec );
      }
    }
    catch ( Exception e )
    {
      handleException( e );
    }

    return retVal;
  }

  /**
   * A spec that is not a checked-out working copy counts as identical, so this check never by
   * itself forces a save.
   */
  private static boolean hasIdenticalSelections( VariantSpec newVsp ) throws WTException
  {
    boolean same = true;
    
    // note, this method is in the utility class DocHelper, the real work is done there
    if ( WorkInProgressHelper.isCheckedOut( newVsp ) && WorkInProgressHelper.isWorkingCopy( newVsp ) )
    {
      VariantSpec origVsp = ( VariantSpec ) WorkInProgressHelper.service.originalCopyOf( newVsp );
      same = DocHelper.service.hasIdenticalSelectionInfo( newVsp, origVsp );
    }
    
    return same;
  }

  /**
   * forMinMax becomes the header's showMinMaxStatus flag, and handleSave always passes true; the
   * spec is marked complete and written with bookmark -1 from a model rebuilt from its part and
   * navigation criteria.
   */
  private static VariantSpec saveEmptySpec( VariantSpec spec, boolean forMinMax, boolean checkin ) throws WTException, WTPropertyVetoException
  {
    Model model = null;
    HAVariantSpec hvs = null;
    try
    {
      spec.setComplete( true );
      int currPage = -1;
      HostEnvironment host = HostEnvironment.windchillDriver();
      model = ModelCreator.getPartModel( ( WTPart ) spec.getGenericizable(), spec.getNavigationCriteria() );
      XMLIdGenerator xmlIds = new StandardXMLIdGenerator();

      boolean parameterInfo = forMinMax;
      // A new spec is first stored inside updateVariantSpecContent and needs no checkout, while a
      // stored one must be checked out so the content lands on a working copy.
      if ( !isPersistent( spec ) ) // not in database
      {
        hvs = updateVariantSpecContent( spec, model, currPage, xmlIds, getCurrentUserName(), parameterInfo, host );
      }
      else
      {
        if ( !isCheckedOut( spec ) )
          spec = checkoutVariantSpec( spec );

        hvs = updateVariantSpecContent( spec, model, currPage, xmlIds, getCurrentUserName(), parameterInfo, host );
        // Checkin applies only to specs that were already stored; a newly created one is left as
        // saved.
        if ( checkin )
          hvs.checkIn();
      }
    }
    catch ( Exception e )
    {
      handleException( e );
    }
    return getVariantSpec( hvs );
  }

  /**
   * Completeness needs a fully resolved model and, when min/max constraints are enabled, satisfied
   * bounds; a resolved model with a violated bound is therefore saved as incomplete.
   */
  private static HAVariantSpec saveVariantSpec( VariantSpec spec, XMLEngineState state ) throws WTException
  {
    HAVariantSpec hvs = null;
    Model model = null;
    boolean parameterInfo = true;
    try
    {
      int currPage = getBookmark( state );
      parameterInfo = ( state != null ) ? state.isMinMaxConstraintEnabled() : true;
      model = state.getCurrentModel();

      boolean complete = model.isFullyResolved();
      if ( parameterInfo )
        complete = complete && ModelTools.isMinMaxBoundSatisfied( model ); // ensure bounds satisfied
      spec.setComplete( complete );
      // Unless the spec takes its generic part from the product family, the engine's top part
      // becomes its genericizable.
      if ( !spec.inheritsGenericizableFromProductFamily() )
        spec.setGenericizable( ( Genericizable ) DBFriend.getPersistable( state.getTopPart() ) );

      hvs = updateVariantSpecContent( spec, model, currPage, state.getXMLIdGenerator(), getCurrentUserName(), parameterInfo, state.getHostEnvironment() );
    }
    catch ( Exception e )
    {
      handleException( e );
    }
    return hvs;
  }

  /**
   * Example: solution index -1 and page index 3 give bookmark 3, while solution index 0 gives -1,
   * so a page is recorded only while no solution is selected.
   */
  private static int getBookmark( XMLEngineState state )
  {
    if ( state.getCurrentSolutionIdx() < 0 )
      return state.getCurrentPageIdx();
    else
      return -1;
  }

  /**
   * Works on the latest iteration rather than the passed one: if that is already checked out, its
   * working copy is returned; otherwise it is checked out to the user's checkout folder with an
   * empty note.
   */
  public static VariantSpec checkoutVariantSpec( VariantSpec spec ) throws WTException, WTPropertyVetoException
  {
    VariantSpec spc = ( VariantSpec ) VersionControlHelper.getLatestIteration( spec, false );
    if ( WorkInProgressHelper.isCheckedOut( spc ) )
      spec = getWorkingCopy( spc );
    else
    {
      Folder folder = WorkInProgressHelper.service.getCheckoutFolder();
      spc = ( VariantSpec ) WorkInProgressHelper.service.checkout( spc, folder, "" ).getWorkingCopy();
      spec = spc;
    }
    return spec;
  }

  private static HAVariantSpec updateVariantSpecContent( VariantSpec spec, Model model, int currPage, XMLIdGenerator xmlIds, String currentUser, boolean parameterInfo, HostEnvironment host ) throws WTException
  {
    HAVariantSpec hvs = null;
    try
    {
      boolean isPersistent = isPersistent( spec );
      if ( !isPersistent ) // must be persistent before its content is written
        spec = save( spec );

      hvs = ( HAVariantSpec ) DBFriend.getHaWrapper( host, spec );
      // Header: solution mode, not last, not driven, with the page bookmark; min/max status is
      // shown only when parameterInfo is true.
      XmlModelDocumentHeaderBean header = ( new XmlModelDocumentHeaderBean.Builder() ).solution( true ).last( false ).bookmark( currPage ).driven( false ).showMinMaxStatus( parameterInfo ).build();
      XmlModelDocumentBean xmlBean = ( new XmlModelDocumentBean.Builder() ).xmlIDs( xmlIds ).deep( true ).showAppData( true ).locale( Locale.US ).showParameters( true ).showAllowedValues( true ).specSaveMode( true ).showNonInputParams( true ).decimalFormat( false )
          .promptFunction( XMLEngineState.mPromptFunction ).build();

      boolean legacySupportMode = false; // always false
      if ( legacySupportMode )
      {
        HASpecWriterHelper helper = new DBSpecWriterHelper( hvs, currentUser, ( isPersistent ) );

        Model2Xml.write( model, header, xmlBean, new XMLWriter( helper.startWriting() ) );

        helper.finishWriting();
      }
      else
      {
        // The whole XML is built in memory in a buffer that starts at 65536 bytes; closing the
        // writer flushes its pending bytes before toByteArray, and isPersistent tells the wrapper
        // whether the spec was stored before this call.
        ByteArrayOutputStream baos = new ByteArrayOutputStream( 256 * 256 );
        OutputStreamWriter out = new OutputStreamWriter( baos, "UTF8" );
        Model2Xml.write( model, header, xmlBean, new XMLWriter( out ) );
        out.close();
        hvs.saveSpecStream( baos.toByteArray(), isPersistent );
        baos.close();
      }
    }
    catch ( Exception e )
    {
      handleException( e );
    }
    return hvs;
  }

  /**
   * undoWorkingCopy set means the freshly written working copy is checked in at once, and a
   * CommunicationException from that checkin surfaces as a WTException.
   */
  private static HAVariantSpec saveExistingVariantSpec( VariantSpec spec, XMLEngineState state, boolean undoWorkingCopy ) throws WTException, WTPropertyVetoException
  {

    if ( !isCheckedOut( spec ) )
      spec = checkoutVariantSpec( spec );

    HAVariantSpec hvs = saveVariantSpec( spec, state );

    if ( undoWorkingCopy )
    {
      try
      {
        hvs.checkIn();
      }
      catch ( CommunicationException e )
      {
        handleException( e );
      }
    }
    return hvs;
  }

  /**
   * The working copy is discarded, and the version returned by undoCheckout is wrapped for the
   * engine's host environment.
   */
  private static HAVariantSpec restoreOriginalVariantSpec( VariantSpec spec, XMLEngineState state ) throws WTException, WTPropertyVetoException
  {
    HAVariantSpec hvs = null;
    try
    {
      VariantSpec vs = undoCheckout( spec );
      hvs = ( HAVariantSpec ) DBFriend.getHaWrapper( state.getHostEnvironment(), vs );
    }
    catch ( CommunicationException e )
    {
      handleException( e );
    }
    return hvs;
  }

  private static VariantSpec undoCheckout( VariantSpec spec ) throws WTException, WTPropertyVetoException
  {
    return ( VariantSpec ) WorkInProgressHelper.service.undoCheckout( spec );
  }

  /**
   * Passes a working copy through unchanged and otherwise looks up the working copy of the
   * checked-out spec.
   */
  private static VariantSpec getWorkingCopy( VariantSpec spec ) throws WTException
  {
    if ( !WorkInProgressHelper.isWorkingCopy( spec ) )
    {
      spec = ( VariantSpec ) WorkInProgressHelper.service.workingCopyOf( spec );
    }
    return spec;
  }

  private static VariantSpec save( VariantSpec spec ) throws WTException
  {
    spec = ( VariantSpec ) PersistenceHelper.manager.save( spec );
    return spec;
  }

  private static boolean isCheckedOut( VariantSpec spec ) throws WTException
  {
    return WorkInProgressHelper.isCheckedOut( spec );
  }

  private static boolean isPersistent( VariantSpec spec )
  {
    return PersistenceHelper.isPersistent( spec );
  }

  /**
   * Yields null when there is no principal or the lookup throws; the error is only printed, so a
   * save can still proceed without a user name.
   */
  private static String getCurrentUserName()
  {
    String currentUser = null;
    try
    {
      WTUser user = ( WTUser ) SessionHelper.manager.getPrincipal();
      if ( user != null )
        currentUser = user.getAuthenticationName();
    }
    catch ( Throwable e )
    {
      System.out.println( e.getLocalizedMessage() );
    }
    return currentUser;
  }

  /**
   * Never returns normally: a WTException is rethrown as is, a CommunicationException becomes a
   * WTException built from its source, and anything else is wrapped.
   */
  private static void handleException( Exception e ) throws WTException
  {
    WTException wte = null;
    if ( e instanceof WTException )
      wte = ( WTException ) e;
    else if ( e instanceof CommunicationException )
    {
      CommunicationException ce = ( CommunicationException ) e;
      wte = new WTException( ce.getSource() );
    }
    else
    {
      wte = new WTException( e );
    }
    
    throw wte;
  }

  /**
   * Only a checked-out spec can count as changed; a null original description counts as changed
   * only if the new one is non-null.
   */
  private static boolean hasDescriptionChanged( VariantSpec newVsp ) throws WTException
  {
    boolean changed = isCheckedOut( newVsp );
    if ( changed )
    {
      VariantSpec origVsp = ( VariantSpec ) WorkInProgressHelper.service.originalCopyOf( newVsp );
      String origDesc = origVsp.getDescription();
      String newDesc = newVsp.getDescription();
      if ( origDesc == null )
          changed = newDesc != null;
      else
          changed = !origDesc.equals( newDesc );
    }
    return changed;
  }
  
  /**
   * Unwraps the host wrapper back to the stored VariantSpec that handleSave and saveEmptySpec
   * return.
   */
  private static VariantSpec getVariantSpec( HAVariantSpec haVariantSpec )
  {
    return ( VariantSpec ) DBFriend.getPersistable( haVariantSpec );
  }
}

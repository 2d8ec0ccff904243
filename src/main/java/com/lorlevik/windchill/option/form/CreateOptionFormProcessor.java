/*
 * Creates Option objects from the rows of a multi-row create form. preProcess drops each row whose
 * first field ending in "NAME" is blank, and fails the form when no rows are left. doOperation
 * then works out the container, the reference that may become the options' group, and the option
 * type. createOptions fills each row's Option from its text, checkbox and combobox values and
 * passes the named rows to the inherited create logic for saving. The next page comes from
 * AbstractOCMFormProcessor.getOCMNextAction.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.CreateObjectFormProcessor;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.util.FeedbackMessage;
import com.lorlevik.core.foundation.type.server.impl.TypeHelper;
import com.lorlevik.core.ui.resources.FeedbackType;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.Group;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.ocm.misc.OCMHelper;
import com.lorlevik.windchill.option.service.FolderAndDomainSetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import wt.fc.ObjectReference;
import wt.fc.WTReference;
import wt.inf.container.WTContainer;
import wt.log4j.LogR;
import wt.type.TypeDefinitionReference;
import wt.type.TypedUtility;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;

public class CreateOptionFormProcessor extends CreateObjectFormProcessor  
{
  
  /** The Constant logger. */
  private static final Logger logger = LogR.getLogger(CreateOptionFormProcessor.class.getName());
  
  /**
   * Runs before the inherited validation, so unnamed rows are never saved. For example, a row
   * whose text map holds "r1_NAME" -> "  " is removed. If every row is removed, a FAILURE result
   * with a feedback message is returned and super.preProcess is not called.
   */
  @Override
public FormResult preProcess(NmCommandBean commandBean, List<ObjectBean> objectBeans) throws WTException
  {
    if(logger.isTraceEnabled()) {
    	logger.trace("ENTERING CreateChoiceFormProcessor.doOperation...");
    }
    
    for(int i=0; i < objectBeans.size(); i++) {
      //Check for valid name, if not remove the row
      Map<String, String> plainValues = objectBeans.get(i).getText();
      Set<String> keys = plainValues.keySet();
      for(String s : keys) {
        if(!s.endsWith("NAME")) {
          continue;
        }
        String name = plainValues.get(s);
        // A name of only spaces counts as empty after trim. Removing index i shifts the next row
        // into i, so i is stepped back to check that index again.
        if(name == null || (name != null && name.trim().length() < 1)) {
          //no "name", so remove it (and do not save it to DB)
          objectBeans.remove(i); i--;
          if(logger.isTraceEnabled()) {
            logger.trace("No name found, removing row...");
          }
        }
        // Only the first key ending in NAME is checked per row. The break also stops walking the
        // keys of a bean that was just removed.
        break;
      }
    }

    if(objectBeans.size() <=0) {
      FeedbackMessage msg = new FeedbackMessage(FeedbackType.FAILURE, null, null, null,
                                                new String[] {"One or more option should be present"});
      FormResult fr = new FormResult();
      fr.setStatus(FormProcessingStatus.FAILURE);
      fr.addFeedbackMessage(msg);
      return fr;
    }
    else
    {
    	return super.preProcess(commandBean, objectBeans);
    }
  }	
  
  /**
   * Returns an empty result when the command bean has no text data. If the page object is a Group,
   * that group is passed on and its option type replaces the type from the request. Otherwise the
   * action object's reference is passed on, and createOptions links a group only when that
   * reference points to a Group.
   */
  @SuppressWarnings("deprecation")
@Override
  public FormResult doOperation(NmCommandBean commandbean, List<ObjectBean> objectbeans) throws WTException {
    FormResult result = new FormResult();

    Map<String, String> plainDataValues = commandbean.getText();
    if(plainDataValues == null || plainDataValues.isEmpty()) {
      return result;
    }

    try {
      WTContainer container = getContainer(commandbean);
      WTReference deleteRef = commandbean.getPageOid().getWtRef();
      TypeDefinitionReference optionTypedef = getTypeDefinitionReference(getTypeString(commandbean));

      if (Group.class.isAssignableFrom(deleteRef.getReferencedClass())) {
        //got a group in the pageoid => this is a createOption from within a group
        optionTypedef = ((Group) deleteRef.getObject()).getOptionType();
      } else {
        //got a the options or macro container in the pageoid => this this is a createOption from within the options container
        deleteRef = commandbean.getActionOid().getWtRef();
      }

      result = createOptions(container, deleteRef, optionTypedef, commandbean, objectbeans);
    } catch (WTPropertyVetoException e) {
      if (e instanceof WTPropertyVetoException) {
        throw new WTException(e.getLocalizedMessage());
      }      
    } 

    return result;
  }


  /**
   * The result starts as SUCCESS, so if no bean has a name it reports success without saving
   * anything. Otherwise the inherited doOperation result on the kept beans replaces it.
   */
  FormResult createOptions(WTContainer container, WTReference groupRef, TypeDefinitionReference optionTypedef, NmCommandBean commandbean, List<ObjectBean> objectbeans) throws WTPropertyVetoException, WTException {
    FormResult result = new FormResult();
    result.setStatus(FormProcessingStatus.SUCCESS);

    List<ObjectBean> outbeans = createOptions(container, groupRef, optionTypedef, objectbeans);

    if(!outbeans.isEmpty()) {
      if(logger.isDebugEnabled()) {
        logger.debug("Creating number of options: " + outbeans.size());
      } 
      result = super.doOperation(commandbean, outbeans);
    }

    return result;
  }
  
  /**
   * Gets the type string of the Option to be created
   * @throws WTException
   */

  protected String getTypeString(NmCommandBean cmd) throws WTException
  {
	  return OCMHelper.getOptionType(cmd);
  }
  
  protected TypeDefinitionReference getTypeDefinitionReference(String type) 
  {  
	  // Turns the type string into a type identifier and looks up the type definition reference
	  // for its type name.
	  return TypedUtility.getTypeDefinitionReference(TypeHelper.getTypeIdentifier(type).getTypename());			  
  }
  
  protected WTContainer getContainer(NmCommandBean commandbean) throws WTException {
    return commandbean.getContainer();
  }


  /**
   * Merges a bean's text, checkbox and combobox inputs into one map keyed by field name. Only the
   * first value of each checkbox or combobox list is kept. Later puts override earlier ones, so a
   * checkbox or combobox key equal to a text key wins.
   */
  private HashMap<String,String> getRowData(ObjectBean bean) {
    HashMap<String,String> rowData = new HashMap<String,String>();

    //look up the keys and add them to the HashMap
    rowData.putAll(bean.getText());
    Map<?, ?> checkbox = bean.getChecked();
    for (Iterator<?> k = checkbox.keySet().iterator(); k.hasNext();) {
      Object key = k.next();
      List<?> v = (List<?>) checkbox.get(key);
      // there is only one value per checkbox
      String stringv = (String) v.get(0);
      rowData.put(key.toString(), stringv);
    }
    Map<?, ?> combobox = bean.getComboBox();
    for (Iterator<?> k = combobox.keySet().iterator(); k.hasNext();) {
      Object key = k.next();
      List<?> v = (List<?>) combobox.get(key);
      // there is only one value per combobox
      String stringv = (String) v.get(0);
      rowData.put(key.toString(), stringv);
    }

    return rowData;

  }

  /**
   * Fills each bean's Option in place and returns, in input order, the same bean objects whose
   * Option got a name, so the inherited save sees the changes. Each kept Option gets the
   * container, folder and domain. It also gets the group reference when optionGroupRef points to a
   * Group, and the type definition when one was resolved.
   */
  @SuppressWarnings("deprecation")
  protected List<ObjectBean> createOptions(WTContainer container, WTReference optionGroupRef, TypeDefinitionReference optionTypedef, List<ObjectBean> objectbeans) throws WTException, WTPropertyVetoException {

    if(logger.isTraceEnabled())
      logger.trace("Creating options: " + objectbeans.size());

    List<ObjectBean> outbeans = new ArrayList<ObjectBean>();

    for(ObjectBean objectbean : objectbeans) {
      //look for all data needed to create an option
      Map<String,String> data = getRowData(objectbean);

      Option choice = setAttributes(objectbean, data);      
      
      //check if the name is non-empty
      if(choice.getName() == null) {
        if(logger.isDebugEnabled()) {
          logger.debug("No name found, ignoring the bean");
        }
        continue;
      }

      choice.setContainer(container);
      FolderAndDomainSetter.setFolderAndDomain(choice);
           
      //when there is a group reference, it is a good idea to save that in the newly created choice
      if(Group.class.isAssignableFrom(optionGroupRef.getReferencedClass())) {
        choice.setGroupReference((ObjectReference) optionGroupRef);
      }
      
      if (optionTypedef != null) 
      {
      choice.setTypeDefinitionReference( optionTypedef);
      }

      //only add this object if a name was given
      outbeans.add(objectbean);
    }

    return outbeans;
  }
  
  /**
   * Returns null when the bean does not hold an Option. The field prefix is the first id from
   * ATOFormProcessorHelper.getPrefixIds for the "NAME" suffix. When no prefix is found, the Option
   * is returned with no attributes set here.
   */
  private Option setAttributes(ObjectBean objectbean, Map<String,String> data) throws WTException, WTPropertyVetoException {

    Object modelObj = objectbean.getObject();

    Option choice = null;
    if(modelObj instanceof Option)
      choice = (Option) modelObj;
    else
      return null;

    Set <String> unique = ATOFormProcessorHelper.getPrefixIds(data, "NAME");
    if (unique != null && !unique.isEmpty()) {
      String uniqueForm = unique.iterator().next();

      choice = setAttributes(choice, uniqueForm, data);
    } else {
      logger.error("Unable to find needed data for creating option. Should not happen in ideal UI flow, but possible in tests");
    }
    return choice;
  }
  
  /**
   * Builds each key as prefix plus suffix. With prefix "row1_", the name is "row1_NAME" trimmed.
   * Required and single choice are true whenever their keys are present, whatever the value. A
   * missing DESC key gives a null description.
   */
  protected Option setAttributes(Option choice, String prefix, Map<String,String> data) throws WTException, WTPropertyVetoException {
    choice.setName(data.get(prefix+"NAME").trim());
    choice.setRequiredOption(data.containsKey(prefix+"REQUIRED"));
    choice.setSingleChoiceSelection(data.containsKey(prefix+"SINGLECHOICE"));
    choice.setDescription(data.get(prefix+"DESC"));
    return choice;
  }

  
  /**
   * The next action is chosen without the object beans, since null is passed in their place.
   */
  @Override
public FormResult setResultNextAction(FormResult formResult, NmCommandBean commandbean, List<ObjectBean> objectbeans) throws WTException {
     return AbstractOCMFormProcessor.getOCMNextAction(formResult, commandbean, null);
  }
}

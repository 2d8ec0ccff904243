<%@ taglib uri="http://www.lorlevik.com/options/tags" prefix="opt" %>
<opt:choiceRuleWizardAttributes operation="${param.operation}" baseTypeName="com.lorlevik.windchill.option.model.ChoiceMapping"/>
<h1>${title}</h1>

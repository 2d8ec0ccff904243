<?xml version="1.0" encoding="UTF-8"?>
<!-- The spec editor's first page (SpecEditorHelper opens the configure wizard on it): the engine's
     answer as a form that posts its parameters back to the spec editor, with this page's stylesheet
     settings, so that the next request reaches the same configurator session (xmaiid). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:param name="requestURL"/>
  <xsl:param name="xsl"/>
  <xsl:param name="dir"/>
  <xsl:template match="/wpcfgresponse">
    <html>
      <body>
        <form method="post" action="{$requestURL}">
          <input type="hidden" name="xsl" value="{$xsl}"/>
          <input type="hidden" name="dir" value="{$dir}"/>
          <xsl:for-each select="parameter[@name != 'action']">
            <input type="hidden" name="xma{@name}" value="{@value}"/>
          </xsl:for-each>
        </form>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>

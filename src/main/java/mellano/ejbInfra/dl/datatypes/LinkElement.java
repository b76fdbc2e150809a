package mellano.ejbInfra.dl.datatypes;

/**
 * One mapping between an attribute and a field of a Jolt service instance of
 * the method, with an optional rule for each direction.
 */
  public class LinkElement {

    /** Jolt service name, e.g. GETCUST */
    private String serviceName = null;
    /** Service instance name: service name + "_" + index, e.g. GETCUST_0 */
    private String serviceInstanceName = null;
    private String fieldName = null;
    private String fieldType = null;
    /** "in", "out" or "both" */
    private String linkDirection = null;
    private RuleElement inRule = null;
    private RuleElement outRule = null;
    /** The attribute that holds this link */
    private AttributeElement linkContainer = null;

    public String getServiceName(){
      return serviceName;
    }

    public void setServiceName(String serviceName){
      this.serviceName = serviceName;
    }

    public String getServiceInstanceName(){
      return serviceInstanceName;
    }

    public void setServiceInstanceName(String serviceInstanceName){
      this.serviceInstanceName = serviceInstanceName;
    }

    public String getFieldName(){
      return fieldName;
    }

    public void setFieldName(String fieldName){
      this.fieldName = fieldName;
    }

    public String getFieldType(){
      return fieldType;
    }

    public void setFieldType(String fieldType){
      this.fieldType = fieldType;
    }

    public String getLinkDirection(){
      return linkDirection;
    }

    public void setLinkDirection(String linkDirection){
      this.linkDirection = linkDirection;
    }

    public RuleElement getInRule(){
      return inRule;
    }

    public void setInRule(RuleElement inRule){
      this.inRule = inRule;
    }

    public RuleElement getOutRule(){
      return outRule;
    }

    public void setOutRule(RuleElement outRule){
      this.outRule = outRule;
    }

    public AttributeElement getLinkContainer(){
      return linkContainer;
    }

    public void setLinkContainer(AttributeElement linkContainer){
      this.linkContainer = linkContainer;
    }
}

/*
 * Models one node of a tree of configured line items: its identity fields, quantity, price,
 * rule-engine properties and child items. Each node keeps a dotted full name built from its
 * parent's full name, and addLineItem, setChildren and setFullName keep those names in step across
 * the subtree. Properties are typed RuleEngineProperty objects that buildProperty makes from the
 * Java type of each value; set and setExternalInputProperty store them into two separate lists,
 * replacing by name. compress prunes empty branches, and clone rebuilds a deep copy through the
 * same setters and property path.
 */
package com.selnolia.appservices.configuredItem;

import com.selnolia.api.appservices.configuredItem.IAdditionalLinePrice;
import com.selnolia.api.appservices.configuredItem.ILineItem;
import com.selnolia.api.appservices.rulesEngine.IPresProperty;
import com.selnolia.api.appservices.rulesEngine.IProperty;
import com.selnolia.api.appservices.rulesEngine.RuleEngineProperty;
import com.selnolia.appservices.rulesEngine.ListType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;

/**
 * Children are held as ILineItem but cast to LineItem in several methods, so every child must be a
 * LineItem or a ClassCastException follows.
 */
public class LineItem implements ILineItem, Serializable
{
  private String m_uom = null;
  private String m_sku = null;
  private String m_name = null;
  /**
   * Starts empty rather than null, so a root item's children get names like ".A" and a grandchild
   * ".A.B".
   */
  private String m_fullName = "";
  private String m_desc = null;
  private int m_quantity = 0;
  private String m_value = null;
  private String m_itemId = null;
  private Long m_itemKey = null;
  private boolean m_visible = false;
  private boolean m_rulePicked = false;
  private ArrayList<ILineItem> m_children;
  private BigDecimal m_price = null;
  /**
   * Holds IPresProperty entries looked up by name; get scans this list directly.
   */
  private List m_properties = new ArrayList();
  private List<IProperty> m_externalInputProperties = new ArrayList<IProperty>();
  private List m_auxiliaryPrices = new ArrayList();
  /**
   * Null means unset; getLeadTime reports an unset lead time as zero.
   */
  private Double m_leadTime = null;
  private String m_commerceItemKey = null;
  /**
   * Tri-state flag: null is unset, and getIsPriceLocked reads null as false while
   * getPriceLockedFlag returns it as is.
   */
  private Boolean m_lockprice = null;
  private List<IAdditionalLinePrice> additionalLinePrices;

  /**
   * The Integer quantity and Boolean visible are unboxed, so passing null for either throws
   * NullPointerException; a null price becomes zero, and a non-null price is rebuilt from its
   * string form.
   */
  public LineItem( String sku, String name, String desc, Integer q, BigDecimal price, String value, String itemId, Long itemKey, Boolean visible )
  {
    m_sku = sku;
    m_name = name;
    m_desc = desc;
    m_quantity = q.intValue();
    m_value = value;
    if( price != null )
    {
      m_price = new BigDecimal( price.toString() );
    }
    else
    {
      m_price = new BigDecimal( 0.0 );
    }
    m_itemId = itemId;
    m_itemKey = itemKey;
    m_visible = visible;
    m_children = new ArrayList<ILineItem>();
    m_rulePicked = false;
  }

  /**
   * Same as the first constructor, but takes the rule-picked flag instead of defaulting it to
   * false; that Boolean is unboxed too.
   */
  public LineItem( String sku, String name, String desc, Integer q, BigDecimal price, String value, String itemId, Long itemKey, Boolean visible, Boolean rulePicked )
  {
    m_sku = sku;
    m_name = name;
    m_desc = desc;
    m_quantity = q.intValue();
    m_value = value;
    if( price != null )
    {
      m_price = new BigDecimal( price.toString() );
    }
    else
    {
      m_price = new BigDecimal( 0.0 );
    }
    m_itemId = itemId;
    m_itemKey = itemKey;
    m_visible = visible;
    m_children = new ArrayList<ILineItem>();
    m_rulePicked = rulePicked;
  }

  /**
   * Same as the rule-picked constructor, with a unit of measure added in front.
   */
  public LineItem( String uom, String sku, String name, String desc, Integer q, BigDecimal price, String value, String itemId, Long itemKey, Boolean visible, Boolean rulePicked )
  {
    m_uom = uom;
    m_sku = sku;
    m_name = name;
    m_desc = desc;
    m_quantity = q.intValue();
    m_value = value;
    if( price != null )
    {
      m_price = new BigDecimal( price.toString() );
    }
    else
    {
      m_price = new BigDecimal( 0.0 );
    }
    m_itemId = itemId;
    m_itemKey = itemKey;
    m_visible = visible;
    m_children = new ArrayList<ILineItem>();
    m_rulePicked = rulePicked;
  }

  /**
   * Leaves the price null and the quantity zero until setters run; only the child list is created.
   */
  public LineItem()
  {
    m_children = new ArrayList<ILineItem>();
  }
  
  
  /**
   * Splits the list on newlines and checks for an exact whole-line match, so for "A\nBC" the name
   * "B" is not found, while for "A\nB" it is.
   */
  private boolean exists(String listOfProps,String propName){
    StringTokenizer st=new StringTokenizer(listOfProps,"\n");
    
    while(st.hasMoreTokens()){
      if(st.nextToken().equals(propName)){
        return true;
      }          
    }
    return false;
  }
  

  /**
   * Records a property name once in the newline-separated "CONFIG: MODIFIED PROPERTY" list, and
   * saves the property's current value under "OLD:" plus the name. For example, with color="red"
   * and no list yet, the list becomes "color" and OLD:color becomes "red"; calling it again for
   * color changes nothing. The list property must hold a String, because its value is cast.
   */
  public void preserveProperty(String name){
    String savedName="OLD:"+name;    
    // Read before any set call so that the value saved is the one present before this call.
    IPresProperty prop=this.get(name);
    IPresProperty savedList=this.get("CONFIG: MODIFIED PROPERTY");
    boolean needPreservation=false;
     
    if(savedList!=null){
      String value=(String)savedList.getValue();
      if(!exists(value,name)){
        value=value+"\n"+name;
        this.set("CONFIG: MODIFIED PROPERTY", value);
        needPreservation=true;
      }      
    }else{
      this.set("CONFIG: MODIFIED PROPERTY", name);
      needPreservation=true;
    }  
    
    // An existing "OLD:" entry is never overwritten, so the first value recorded survives later
    // calls.
    if(needPreservation
       && prop!=null 
       && this.get(savedName)==null){
        this.set(savedName, prop.getValue() );
         
    }
  }

  public void setUOM( String uom )
  {
    m_uom = uom;
  }

  public void setSku( String sku )
  {
    m_sku = sku;
  }

  public void setName( String name )
  {
    m_name = name;
  }

  public void setDescription( String desc )
  {
    m_desc = desc;
  }

  public void setQuantity( int q )
  {
    m_quantity = q;
  }

  /**
   * A null price is stored as zero rather than null, so after this call getPrice never returns
   * null.
   */
  public void setPrice( BigDecimal price )
  {
    if( price != null )
    {
      m_price = new BigDecimal( price.toString() );
    }
    else
    {
      m_price = new BigDecimal( 0.0 );
    }
  }

  public void setItemId( String itemId )
  {
    m_itemId = itemId;
  }

  public void setItemKey( Long itemKey )
  {
    m_itemKey = itemKey;
  }

  public void setIsVisible( boolean visible )
  {
    m_visible = visible;
  }

  public void setIsRulePicked( boolean rulePicked )
  {
    m_rulePicked = rulePicked;
  }

  /**
   * Null is reported as an empty string; buildString reads the field and prints null instead.
   */
  public String getUOM()
  {
    if( m_uom == null )
    {
      return "";
    }
    return m_uom;
  }

  public String getSku()
  {
    return m_sku;
  }

  public String getName()
  {
    return m_name;
  }

  public String getDescription()
  {
    return m_desc;
  }

  public int getQuantity()
  {
    return m_quantity;
  }

  public BigDecimal getPrice()
  {
    return m_price;
  }

  public String getValue()
  {
    return m_value;
  }

  public void setValue( String value )
  {
    m_value = value;
  }

  public String getItemId()
  {
    return m_itemId;
  }

  public Long getItemKey()
  {
    return m_itemKey;
  }

  public boolean getIsVisible()
  {
    return m_visible;
  }

  public boolean getIsRulePicked()
  {
    return m_rulePicked;
  }

  /**
   * Returns the live child list, so changes made to it also change this item.
   */
  public ArrayList getLineItems()
  {
    return m_children;
  }

  /**
   * Names the child from this item's current full name. Through setFullName, the child's own
   * descendants are renamed as well.
   */
  public void addLineItem( ILineItem aItem )
  {
    LineItem li = (LineItem) aItem;
    li.setFullName( getFullName() + "." + aItem.getName() );

    m_children.add( aItem );
  }

  /**
   * Stores the given list itself rather than a copy, then renames each child under this item's
   * full name.
   */
  public void setChildren( ArrayList children )
  {
    m_children = children;
    for( int i = 0; i < children.size(); i++ )
    {
      LineItem li = (LineItem) children.get( i );
      li.setFullName( getFullName() + "." + li.getName() );
    }
  }

  /**
   * Removes each child whose subtree reports zero or less, and returns its own child count plus
   * quantity. Walking backward keeps the indices of unvisited children valid as items are removed.
   * Example: a child with quantity 0 and no children returns 0 and is dropped; a child with
   * quantity 0 that keeps one grandchild returns 1 and stays. The depth argument is only passed
   * down.
   */
  public int compress( int depth )
  {
    if( m_children.size() > 0 )
    {
      for( int i = m_children.size() - 1; i >= 0; i-- )
      {
        LineItem item = (LineItem) m_children.get( i );
        if( item.compress( depth + 1 ) <= 0 )
        {
          m_children.remove( i );
        }
      }
    }
    return m_children.size() + getQuantity();
  }

  public List getAuxilaryPrices()
  {
    return m_auxiliaryPrices;
  }

  public void setAuxilaryPrices( List auxilaryPrices )
  {
    m_auxiliaryPrices = auxilaryPrices;
  }

  /**
   * The primitive is autoboxed, so once this setter runs the field is no longer null.
   */
  public void setLeadTime( double leadTime )
  {
    m_leadTime = leadTime;
  }

  public Double getLeadTime()
  {
    if( m_leadTime == null )
    {
      return new Double( 0 );
    }
    return m_leadTime;
  }

  public String getFullName()
  {
    return this.m_fullName;
  }

  /**
   * Renames the whole subtree recursively from the new name, so a root renamed "R" gives child A
   * the name "R.A" and A's child B the name "R.A.B".
   */
  public void setFullName( String fullName )
  {
    this.m_fullName = fullName;
    if( this.m_children.size() > 0 )
    {
      for( int i = m_children.size() - 1; i >= 0; i-- )
      {
        LineItem item = (LineItem) this.m_children.get( i );
        item.setFullName( this.m_fullName + "." + item.getName() );
      }
    }
  }

  /**
   * An empty list is reported as null, so callers such as clone must check for null before
   * iterating.
   */
  public List getProperties()
  {
    return ( m_properties != null && m_properties.size() > 0 ) ? m_properties : null;
  }

  public void setProperties( List props )
  {
    m_properties = props;
  }

  public List<IProperty> getExternalInputProperties()
  {
    return m_externalInputProperties;
  }
  
  public void setExternalInputProperties( List<IProperty> externalInputProperties )
  {
    this.m_externalInputProperties = externalInputProperties;
  }

  /**
   * Linear scan that stops at the first property with a matching name; returns null when none
   * matches.
   */
  public IPresProperty get( String name )
  {
    IPresProperty ret = null;
    for( int i = 0; ( ret == null ) && i < m_properties.size(); ++i )
    {
      IPresProperty prop = (IPresProperty) m_properties.get( i );
      if( prop.getName().equals( name ) )
      {
        ret = prop;
      }
    }
    return ret;
  }

  // Type codes: 0 string, 1 double, 2 list, 3 integer, 4 long, 5 big decimal, 6 timestamp (stored as millis)
  private IProperty buildProperty( String name, Object value )
  {
    RuleEngineProperty property = null;
    if( value instanceof String )
    {
      property = new RuleEngineProperty( name, value, 0 );
    }
    else if( value instanceof Double )
    {
      property = new RuleEngineProperty( name, value, 1 );
    }
    else if( value instanceof BigDecimal )
    {
      property = new RuleEngineProperty( name, value, 5 );
    }
    else if( value instanceof Integer )
    {
      property = new RuleEngineProperty( name, value, 3 );
    }
    else if( value instanceof ListType )
    {
      property = new RuleEngineProperty( name, value, 2 );
    }
    else if( value instanceof Long )
    {
      property = new RuleEngineProperty( name, value, 4 );
    }
    else if( value instanceof Timestamp )
    {
      Timestamp ts = (Timestamp) value;
      Long lvalue = new Long( ts.getTime() );

      property = new RuleEngineProperty( name, lvalue, 6 );
    }

    return property;
  }

  /**
   * Same path as set, but targets the external input list, which get never searches.
   */
  public void setExternalInputProperty( String name, Object value )
  {
    IProperty add = buildProperty( name, value );
    setProperty( m_externalInputProperties, add );
  }

  public void set( String name, Object value )
  {
    IProperty add = buildProperty( name, value );
    setProperty( m_properties, add );
  }

  /**
   * Replaces a property with the same name at its old position; otherwise it appends. For [a,b,c],
   * setting b gives [a,b',c], and setting d gives [a,b,c,d]. Setting add to null both ends the
   * loop after the first match and stops the append below.
   */
  private void setProperty( List aProperties, IProperty add )
  {
    for( int i = 0; ( add != null ) && i < aProperties.size(); ++i )
    {
      IPresProperty prop = (IPresProperty) aProperties.get( i );
      if( prop.getName().equals( add.getName() ) )
      {
        aProperties.remove( i );
        aProperties.add( i, add );
        add = null;
      }
    }

    if( add != null )
    {
      aProperties.add( add );
    }
  }

  public String getCommerceItemKey()
  {
    return m_commerceItemKey;
  }

  public void setCommerceItemKey( String commerceKey )
  {
    m_commerceItemKey = commerceKey;
  }

  /**
   * Reads an unset flag as false.
   */
  public boolean getIsPriceLocked()
  {
    if( m_lockprice == null )
    {
      return false;
    }
    return m_lockprice.booleanValue();
  }

  public Boolean getPriceLockedFlag()
  {
    return m_lockprice;
  }

  public void setIsPriceLocked( boolean isPriceLocked )
  {
    setPriceLockedFlag( new Boolean( isPriceLocked ) );
  }

  public void setIsPriceLockedRecursive( boolean isPriceLocked )
  {
    setPriceLockedFlagRecursive( new Boolean( isPriceLocked ) );
  }

  public void setPriceLockedFlag( Boolean flag )
  {
    m_lockprice = flag;
  }

  /**
   * Sets the same flag on this item and on every descendant, walking depth first.
   */
  public void setPriceLockedFlagRecursive( Boolean flag )
  {
    m_lockprice = flag;
    for( int i = 0; ( m_children != null ) && ( i < m_children.size() ); i++ )
    {
      LineItem child = (LineItem) m_children.get( i );
      child.setPriceLockedFlagRecursive( flag );
    }
  }

  /**
   * Writes one line per item. When recurse is true, each child level is indented by four more
   * spaces than its parent.
   */
  public String buildString( String indent, boolean recurse )
  {
    String separator = ", ";
    StringBuffer buffer = new StringBuffer();

    if( indent != null )
    {
      buffer.append( indent );
    }

    buffer.append( "m_fullName=" );
    buffer.append( m_fullName );
    buffer.append( separator );

    buffer.append( "m_uom=" );
    buffer.append( m_uom );
    buffer.append( separator );

    buffer.append( "m_sku=" );
    buffer.append( m_sku );
    buffer.append( separator );

    buffer.append( "m_price=" );
    buffer.append( m_price );
    buffer.append( separator );

    buffer.append( "m_quantity=" );
    buffer.append( m_quantity );
    buffer.append( separator );

    buffer.append( "auxPrices=[" );
    buffer.append( "]" );

    buffer.append( separator );
    buffer.append( "commerceKey=" );
    buffer.append( m_commerceItemKey );

    buffer.append( separator );
    buffer.append( "properties=[" );
    if( m_properties != null )
    {
      ListIterator iter = m_properties.listIterator();

      while( iter.hasNext() )
      {
        IPresProperty prop = (IPresProperty) iter.next();
        buffer.append( prop.getName() );
        buffer.append( "(" );
        buffer.append( prop.getType() );
        buffer.append( ")" );
        buffer.append( "->" );
        // Type 6 values are stored as millisecond Longs, so they are turned back into a Timestamp
        // here for readable output.
        if( prop.getType() == 6 )
        {
          buffer.append( String.valueOf( new Timestamp( ( (Long) prop.getValue() ).longValue() ) ) );
        }
        else
        {
          buffer.append( String.valueOf( prop.getValue() ) );
        }
        if( iter.hasNext() )
        {
          buffer.append( separator );
        }
      }
    }
    buffer.append( "]" );

    buffer.append( separator );
    buffer.append( "m_lockprice=" );
    buffer.append( m_lockprice );

    buffer.append( "\n" );

    if( recurse )
    {
      if( m_children != null )
      {
        for( int i = 0; i < m_children.size(); i++ )
        {
          LineItem child = (LineItem) m_children.get( i );
          buffer.append( child.buildString( indent + "    ", recurse ) );
        }
      }
    }

    return buffer.toString();
  }

  /**
   * Describes only this item, with no indent and no children.
   */
  public String toString()
  {
    return buildString( "", false );
  }

  /**
   * Builds a deep copy. Children are cloned and attached through addLineItem, each additional line
   * price is cloned, and auxiliary prices are copied into a new list that shares the same
   * elements. Properties are rebuilt through set and setExternalInputProperty rather than copied
   * directly.
   */
  public Object clone()
  {
    LineItem cloneItem = new LineItem();
    cloneItem.setUOM( this.getUOM() );
    cloneItem.setSku( this.getSku() );
    cloneItem.setName( this.getName() );
    cloneItem.setDescription( this.getDescription() );
    cloneItem.setQuantity( this.getQuantity() );
    cloneItem.setPrice( this.getPrice() );
    cloneItem.setValue( this.getValue() );
    cloneItem.setItemId( this.getItemId() );
    cloneItem.setItemKey( this.getItemKey() );
    cloneItem.setIsVisible( this.getIsVisible() );
    cloneItem.setIsRulePicked( this.getIsRulePicked() );
    // Set before the children are added, so that addLineItem derives the cloned children's names
    // from this full name.
    cloneItem.setFullName( this.getFullName() );
    cloneItem.setCommerceItemKey( this.getCommerceItemKey() );
    cloneItem.setPriceLockedFlag( this.getPriceLockedFlag() );

    ArrayList origItems = this.getLineItems();
    for( int i = 0; i < origItems.size(); i++ )
    {
      ILineItem item = (ILineItem) origItems.get( i );
      cloneItem.addLineItem( (ILineItem) item.clone() );
    }

    List origAuxPrices = this.getAuxilaryPrices();
    List newAuxPrices = new ArrayList();
    if( origAuxPrices != null )
    {
      newAuxPrices.addAll( origAuxPrices );
    }
    cloneItem.setAuxilaryPrices( newAuxPrices );
    // A null list of additional prices stays null in the copy instead of becoming an empty list.
    if( this.getAdditionalLinePrices() != null )
    {
      List<IAdditionalLinePrice> newAddnPrices = new ArrayList<IAdditionalLinePrice>();
      for( IAdditionalLinePrice addnPrice : this.getAdditionalLinePrices() )
      {
        newAddnPrices.add( (IAdditionalLinePrice) addnPrice.clone() );
      }
      cloneItem.setAdditionalLinePrices( newAddnPrices );
    }
    else
    {
      cloneItem.setAdditionalLinePrices( null );
    }

    List origProps = this.getProperties();
    if( origProps != null )
    {
      for( ListIterator propIter = origProps.listIterator(); ( propIter != null ) && propIter.hasNext(); )
      {
        IPresProperty prop = (IPresProperty) propIter.next();
        // A type 6 value is turned back into a Timestamp so that buildProperty gives it type 6
        // again; passing the raw Long would store it as type 4.
        cloneItem.set( prop.getName(), prop.getType() == 6 ? new Timestamp( ( (Long) prop.getValue() ).longValue() ) : prop.getValue() );
      }
    }

    List<IProperty> origExternalProps = this.getExternalInputProperties();
    if( origExternalProps != null )
    {
      for( ListIterator propIter = origExternalProps.listIterator(); ( propIter != null ) && propIter.hasNext(); )
      {
        IPresProperty prop = (IPresProperty) propIter.next();
        cloneItem.setExternalInputProperty( prop.getName(), prop.getType() == 6 ? new Timestamp( ( (Long) prop.getValue() ).longValue() ) : prop.getValue() );
      }
    }

    // getLeadTime reports an unset lead time as zero, so the copy holds 0.0 where the original
    // held null.
    cloneItem.setLeadTime( this.getLeadTime() );

    return cloneItem;
  }

  /**
   * Null until set.
   */
  public List<IAdditionalLinePrice> getAdditionalLinePrices()
  {
    return additionalLinePrices;
  }

  public void setAdditionalLinePrices( final List<IAdditionalLinePrice> additionalLinePrices )
  {
    this.additionalLinePrices = additionalLinePrices;
  }
}

/*
 * Renders the nodes of the mapper's parameter tree. Each cell first gets the default Swing label
 * look, then a BaseTreeElement value gets its own font, tooltip and icon, and sometimes a red
 * foreground. Attribute icons are chosen in two stages. selectIcon builds a key string such as
 * "collection-compound-hash" from the attribute's type and element class. selectIconType maps that
 * key to one of the icons loaded once in the constructor, using the local variant when isLocal
 * finds a localParam flag on the attribute or on an ancestor below the method. Type checks go
 * through the parent DlMapper's mapperClassLoader, and load errors other than a missing class are
 * reported in the parent's error dialog.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.AttributeElement;
import mellano.ejbInfra.dl.datatypes.BaseAttributeElement;
import mellano.ejbInfra.dl.datatypes.BaseTreeElement;
import mellano.ejbInfra.dl.datatypes.CompoundAttributeElement;
import mellano.ejbInfra.dl.datatypes.DynamicMapEntry;
import mellano.ejbInfra.dl.datatypes.MethodElement;
import mellano.ejbInfra.dl.datatypes.Mutil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Collection;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ParamsTreeCellRenderer extends DefaultTreeCellRenderer
{
    /**
     * Owning mapper window: its mapperClassLoader resolves attribute types and its
     * openErrorMessages reports failures, so it must be non-null before the first row is rendered.
     */
    private DlMapper parent =null;
    /**
     * Icons are loaded once and reused for every row; each imageLocal field is the counterpart
     * shown for local parameters.
     */
    ImageIcon imageMethod;
    ImageIcon imageCollection;
    ImageIcon imageCollectionHash;
    ImageIcon imageCollectionHashDynamic;
    ImageIcon imageCollectionLinkedLink;
    ImageIcon imageLinkedLink;
    ImageIcon imageLink;
    ImageIcon imageCompound;
    ImageIcon imageHash;
    ImageIcon imageHashDynamic;
    ImageIcon imageLocalCollection;
    ImageIcon imageLocalCollectionHash;
    ImageIcon imageLocalCollectionHashDynamic;
    ImageIcon imageLocalCollectionLinkedLink;
    ImageIcon imageLocalLinkedLink;
    ImageIcon imageLocalLink;
    ImageIcon imageLocalCompound;
    ImageIcon imageLocalHash;
    ImageIcon imageLocalHashDynamic;
    ImageIcon imageDynamicEntry;
    ImageIcon imageLocalDynamicEntry;



    public ParamsTreeCellRenderer(DlMapper parent)
    {
        super();

        this.parent=parent;
        // getResource resolves relative to this class's package, so the gif files must sit in an
        // images folder beside the class on the classpath.
        imageMethod=new ImageIcon(ParamsTreeCellRenderer.class.getResource("images/METHOD2.gif"));

        imageHash=new ImageIcon(ParamsTreeCellRenderer.class.getResource("images/HASH.gif"));
        imageHashDynamic=new ImageIcon(ParamsTreeCellRenderer.class.getResource("images/HASH_DYNAMIC.gif"));
        imageCollectionHash=new ImageIcon(ParamsTreeCellRenderer.class.getResource("images/COLLECTION_HASH.gif"));
        imageCollectionHashDynamic=new ImageIcon(ParamsTreeCellRenderer.class.getResource("images/COLLECTION_HASH_DYNAMIC.gif"));
        imageLinkedLink=new ImageIcon(ParamsTreeCellRenderer.class.getResource("images/LINKED_LINK.gif"));
        imageCollectionLinkedLink=new ImageIcon(ParamsTreeCellRenderer.class.getResource("images/COLLECTION_LINKED_LINK.gif"));
        imageLink=new ImageIcon(ParamsTreeCellRenderer.class.getResource("images/LINK.gif"));
        imageCompound=new ImageIcon(ParamsTreeCellRenderer.class.getResource("images/COMPOUND.gif"));
        imageCollection=new ImageIcon(ParamsTreeCellRenderer.class.getResource("images/COLLECTION.gif"));

        imageLocalHash=new ImageIcon(ParamsTreeCellRenderer.class.getResource("images/LOCAL_HASH.gif"));
        imageLocalHashDynamic=new ImageIcon(ParamsTreeCellRenderer.class.getResource("images/LOCAL_HASH_DYNAMIC.gif"));
        imageLocalCollectionHash=new ImageIcon(ParamsTreeCellRenderer.class.getResource("images/LOCAL_COLLECTION_HASH.gif"));
        imageLocalCollectionHashDynamic=new ImageIcon(ParamsTreeCellRenderer.class.getResource("images/LOCAL_COLLECTION_HASH_DYNAMIC.gif"));
        imageLocalLinkedLink=new ImageIcon(ParamsTreeCellRenderer.class.getResource("images/LOCAL_LINKED_LINK.gif"));
        imageLocalCollectionLinkedLink=new ImageIcon(ParamsTreeCellRenderer.class.getResource("images/LOCAL_COLLECTION_LINKED_LINK.gif"));
        imageLocalLink=new ImageIcon(ParamsTreeCellRenderer.class.getResource("images/LOCAL_LINK.gif"));
        imageLocalCompound=new ImageIcon(ParamsTreeCellRenderer.class.getResource("images/LOCAL_COMPOUND.gif"));
        imageLocalCollection=new ImageIcon(ParamsTreeCellRenderer.class.getResource("images/LOCAL_COLLECTION.gif"));

        imageDynamicEntry=new ImageIcon(ParamsTreeCellRenderer.class.getResource("images/DYNAMIC_ENTRY.gif"));
        imageLocalDynamicEntry=new ImageIcon(ParamsTreeCellRenderer.class.getResource("images/LOCAL_DYNAMIC_ENTRY.gif"));
    }


    /**
     * Swing calls this for every visible row, and the same label instance is reconfigured and
     * returned each time, so every style this method sets must be set again for each row.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) 
    {
        // The super call sets the text, the default icon and the selection-dependent foreground,
        // so red set for an earlier row is cleared before this row is styled.
        super.getTreeCellRendererComponent(tree, value, selected, expanded,
                leaf, row, hasFocus);
        // Values that are not BaseTreeElement keep only the default rendering.
        if (value instanceof BaseTreeElement ) {
            String toolTipText="";
            if(value instanceof MethodElement)
            {
                setFont(new Font("Dialog", Font.PLAIN, 12));
                // With ownerClass "Account" and name "debit" the tooltip becomes "Account::debit";
                // a node missing either one gets the placeholder instead.
                if(((MethodElement)value).ownerClass!=null && ((MethodElement)value).name!=null )
                {
                    toolTipText=((MethodElement)value).ownerClass+"::"+((MethodElement)value).name;
                }
                else
                {
                    toolTipText="New Method - Untitled";
                }
                setIcon(imageMethod);
            }

            else if(value instanceof BaseAttributeElement)
            {
                // The attribute named exactly "RETURN" is drawn in bold; every other attribute is
                // plain.
                if("RETURN".equals(((BaseAttributeElement)value).getName()))
                {
                    setFont(new Font("Dialog", Font.BOLD, 12));
                }
                else
                {
                    setFont(new Font("Dialog", Font.PLAIN, 12));
                }

                // The tooltip starts with the implementing type when one is set, otherwise with
                // the declared type.
                if(((BaseAttributeElement)value).typeImp!=null)
                {
                    toolTipText=((BaseAttributeElement)value).typeImp;
                }
                else
                {
                    toolTipText=((BaseAttributeElement)value).type;
                }
                // Red marks an array or collection whose mapping is incomplete; it is cleared
                // below only when the required update flags are set.
                boolean red=true;



                if(needCounterField ((BaseAttributeElement)value))                                                     //array or collection
                {
                    // An array needs only updatedCounter, while a collection needs both
                    // updatedComponent and updatedCounter before it stops showing red.
                    if(Mutil.isArray((BaseAttributeElement)value))
                    {
                        if(((BaseAttributeElement)value).updatedCounter)
                        {
                            red=false;
                        }
                    }
                    else
                    {
                        if(Mutil.isCollection((BaseAttributeElement)value,parent.mapperClassLoader))
                        {
                            // For type "java.util.List", componentType "Item" and counterField
                            // "count", the tooltip ends up as "java.util.List of Item
                            // counter-field=count".
                            toolTipText+=" of "+((BaseAttributeElement)value).componentType;
                            if(((BaseAttributeElement)value).updatedComponent && ((BaseAttributeElement)value).updatedCounter)
                            {
                                red=false;
                            }
                        }

                    }
                    toolTipText+=" counter-field="+((BaseAttributeElement)value).counterField;

                    if(red)
                    {
                        setForeground(Color.red);
                    }

                }



                // When selectIcon returns null, the label shows no icon.
                setIcon(selectIcon((BaseAttributeElement)value));
            }
            else if(value instanceof DynamicMapEntry)
            {
                setFont(new Font("Dialog", Font.PLAIN, 12));
                // A dynamic map entry takes the local icon when its parent attribute chain is
                // local, following the same rule as the attributes.
                if(isLocal((BaseAttributeElement)((DynamicMapEntry)value).getParent()))
                {
                    setIcon(imageLocalDynamicEntry);
                }
                else
                {
                    setIcon(imageDynamicEntry);
                }

                // The tooltip holds the key and value display names, separated by a newline.
                toolTipText="EntryKey = "+((DynamicMapEntry)value).getKeyDisplayName()
                +"\nEntryValue = "+((DynamicMapEntry)value).getValueDisplayName();
            }

            setToolTipText(toolTipText);
        }
        return this;
    }


    /**
     * Builds an icon key from an optional "collection-" prefix plus a kind suffix, then resolves
     * it through selectIconType. It returns null for a null attribute or a null declared type.
     */
    Icon selectIcon(BaseAttributeElement baseAtt)
    {
        if(baseAtt!=null)
        {
            String type="";
            String baseType="";

            if(baseAtt.type!=null)
            {
                // Array brackets are cut at the first "[", so "Item[][]" gives the base type
                // "Item".
                if(baseAtt.type.endsWith("[]"))
                {
                    baseType=baseAtt.type.substring(0,baseAtt.type.indexOf("["));
                }
                else
                {
                    baseType=baseAtt.type;
                }

                Class c=null;

                try
                {
                    // typeImp is preferred over the declared type. End types, as judged by
                    // Mutil.isEndType, are never loaded, so they never get the collection prefix.
                    if (baseAtt.typeImp!=null)
                    {
                        if(!Mutil.isEndType(baseAtt.typeImp,parent.mapperClassLoader))
                            c=parent.mapperClassLoader.loadClass(baseAtt.typeImp);
                    }
                    else
                    {
                        if(!Mutil.isEndType(baseType,parent.mapperClassLoader))
                            c=parent.mapperClassLoader.loadClass(baseType);
                    }
                    // Only classes that implement java.util.Collection get the prefix, so a
                    // HashMap type does not, because Map is not a Collection.
                    if(c!=null && Collection.class.isAssignableFrom(c))
                    {
                        type+="collection-";
                    }
                }
                catch(ClassNotFoundException ex)
                {
                    // type not loadable here: shown as a non-collection
                }
                catch(Exception ex)
                {parent.openErrorMessages(ex,"Application Error");}


                // A compound element yields "compound", "compound-hash" or
                // "compound-hash-dynamic", and isDynamicMap counts only when isMap is true. An
                // AttributeElement yields "link", or "linked-link" when it has at least one
                // attribute link. Any other subclass leaves a key that matches no icon.
                if(baseAtt instanceof CompoundAttributeElement)
                {
                    type+="compound";
                    if(((CompoundAttributeElement)baseAtt).isMap)
                    {
                        type+="-hash";
                        if(((CompoundAttributeElement)baseAtt).isDynamicMap)
                        {
                            type+="-dynamic";
                        }
                    }
                }
                else if (baseAtt instanceof AttributeElement)
                {
                    if(((AttributeElement)baseAtt).getAttLinks()!=null &&(((AttributeElement)baseAtt).getAttLinks()).size()>0)
                    {
                        type+="linked-";
                    }

                    type+="link";

                }




                // A local compound attribute of a collection type whose map is dynamic yields
                // "collection-compound-hash-dynamic" and so gets imageLocalCollectionHashDynamic.
                return selectIconType(type, isLocal(baseAtt));


            }
        }
        return null;
    }


    /**
     * Walks up the parent chain until it finds a localParam flag, reaches a MethodElement, or runs
     * out of parents. It casts each non-method parent to BaseAttributeElement.
     */
    boolean isLocal(BaseAttributeElement baseAtt)
    {
        if(baseAtt.localParam)
        {
            return true;
        }
        if(baseAtt.getParent()!=null && !(baseAtt.getParent() instanceof MethodElement))
        {
            return isLocal((BaseAttributeElement)baseAtt.getParent());
        }

        return false;
    }


    /**
     * Matches the key exactly against ten strings per branch. "collection-compound" and
     * "collection-link" share one collection icon, and an unmatched or null key returns null.
     */
    Icon selectIconType(String type, boolean isLocal)
    {
        if(type!=null)
        {
            if(!isLocal)
            {
                if(type.equals("collection-compound"))
                {
                    return imageCollection;
                }
                if(type.equals("collection-compound-hash"))
                {
                    return imageCollectionHash;
                }
                if(type.equals("collection-compound-hash-dynamic"))
                {
                    return imageCollectionHashDynamic;
                }
                if(type.equals("collection-linked-link"))
                {
                    return imageCollectionLinkedLink;
                }
                if(type.equals("collection-link"))
                {
                    return imageCollection;
                }
                if(type.equals("compound"))
                {
                    return imageCompound;
                }
                if(type.equals("compound-hash"))
                {
                    return imageHash;
                }
                if(type.equals("compound-hash-dynamic"))
                {
                    return imageHashDynamic;
                }
                if(type.equals("linked-link"))
                {
                    return imageLinkedLink;
                }
                if(type.equals("link"))
                {
                    return imageLink;
                }
            }
            else if (isLocal)
            {
                if(type.equals("collection-compound"))
                {
                    return imageLocalCollection;
                }
                if(type.equals("collection-compound-hash"))
                {
                    return imageLocalCollectionHash;
                }
                if(type.equals("collection-compound-hash-dynamic"))
                {
                    return imageLocalCollectionHashDynamic;
                }
                if(type.equals("collection-linked-link"))
                {
                    return imageLocalCollectionLinkedLink;
                }
                if(type.equals("collection-link"))
                {
                    return imageLocalCollection;
                }
                if(type.equals("compound"))
                {
                    return imageLocalCompound;
                }
                if(type.equals("compound-hash"))
                {
                    return imageLocalHash;
                }
                if(type.equals("compound-hash-dynamic"))
                {
                    return imageLocalHashDynamic;
                }
                if(type.equals("linked-link"))
                {
                    return imageLocalLinkedLink;
                }
                if(type.equals("link"))
                {
                    return imageLocalLink;
                }

            }

        }
        return null;
    }


    /**
     * True for arrays and for types the mapper's class loader reports as collections; the renderer
     * uses it to decide which rows need counter-field checks.
     */
    public boolean needCounterField(BaseAttributeElement baseAtt)
    {
        return Mutil.isArray(baseAtt) || Mutil.isCollection(baseAtt,parent.mapperClassLoader);
    }


}

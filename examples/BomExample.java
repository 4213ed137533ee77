import com.selnolia.api.appservices.configuredItem.ILineItemContainer;
import com.selnolia.appservices.configuredItem.ConfiguredItem;
import com.selnolia.appservices.configuredItem.LineItem;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * Reads a BOM file, prints its tree of line items and the XML written back from it. Given a second
 * BOM file, it also prints the differences from the first BOM to the second.
 */
public class BomExample
{
	public static void main(String[] args) throws Exception
	{
		ConfiguredItem configuredItem = new ConfiguredItem();
		ILineItemContainer bom = configuredItem.parse(Files.readString(Path.of(args[0])));
		for (Object item : bom.getLineItems())
			System.out.print(((LineItem) item).buildString("", true));

		// Compared before toXML, which compresses the BOM it writes.
		List<String> differences = null;
		if (args.length > 1)
			differences = configuredItem.buildComparison(bom,
				configuredItem.parse(Files.readString(Path.of(args[1])))).getDifferences();

		System.out.println();
		System.out.println(configuredItem.toXML(bom, "UTF-8"));
		if (differences != null)
		{
			System.out.println();
			System.out.println("Differences from " + args[0] + " to " + args[1] + ":");
			for (String difference : differences)
				System.out.println(difference);
		}
	}
}

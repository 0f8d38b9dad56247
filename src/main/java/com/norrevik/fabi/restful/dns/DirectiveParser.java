package com.norrevik.fabi.restful.dns;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Parser for a semicolon-separated directive string of the form
 * {@code gen=<int>; name=value,value; ...}. Names are matched
 * case-insensitively and duplicate values within a directive are dropped.
 */
public final class DirectiveParser
{
	private DirectiveParser()
	{
	}

	/** Parsed result of a directive string. */
	public static final class ParsedDirectives
	{
		public final int generation;
		public final Map<String, List<String>> directives;

		public ParsedDirectives(int generation, Map<String, List<String>> directives)
		{
			this.generation = generation;
			this.directives = directives;
		}

		/** Returns the parsed values of {@code name} or an empty list when missing. */
		public final ArrayList getDirective(String name)
		{
			if (name == null)
				return new ArrayList<>();
			// Names are stored lowercased, so lookup lowercases too; the copy keeps callers from
			// changing the parsed lists.
			List<String> values = directives.get(name.toLowerCase(Locale.US));
			if (values == null)
				return new ArrayList<>();
			return new ArrayList<>(values);
		}

	}

	/**
	 * Parse a directive string into a structured result.
	 * Unknown directives are retained so the same code path can drive future
	 * extensions; missing directives yield empty lists.
	 *
	 * @param value raw directive string, may be null
	 */
	public static ParsedDirectives parse(String value)
	{
		Map<String, List<String>> out = new LinkedHashMap<>();
		int gen = 0;
		if (value == null)
			return new ParsedDirectives(gen, out);

		// Example: "gen=3; dns=a, b,a; x=; =y" gives generation 3 and {dns=[a, b]}.
		String[] parts = value.split(";");
		for (String part : parts)
		{
			String item = part.trim();
			int eq = item.indexOf('=');
			// Skips items with no '=' or with '=' as the first character.
			if (eq <= 0)
				continue;
			String name = item.substring(0, eq).trim().toLowerCase(Locale.US);
			String raw = item.substring(eq + 1).trim();
			if (name.isEmpty() || raw.isEmpty())
				continue;

			if ("gen".equals(name))
			{
				try
				{
					// A non-numeric gen keeps the earlier value; the last valid gen wins.
					gen = Integer.parseInt(raw);
				}
				catch (NumberFormatException ignored)
				{
				}
				continue;
			}

			ArrayList values = new ArrayList();
			for (String token : raw.split(","))
			{
				String v = token.trim();
				if (v.isEmpty() || values.contains(v))
					continue;
				values.add(v);
			}
			// A directive with only empty values is not stored; a repeated name replaces the
			// earlier list.
			if (!values.isEmpty())
				out.put(name, values);
		}

		return new ParsedDirectives(gen, out);
	}

}

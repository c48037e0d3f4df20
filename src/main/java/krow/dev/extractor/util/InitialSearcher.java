package krow.dev.extractor.util;

/**
 * Substring matching where a Hangul initial in the search text matches any syllable that starts
 * with it.
 */
public class InitialSearcher {

	/** 초성 테이블 시작 */
	private static final char BEGIN_UNICODE = 0xAC00;

	/** 초성 테이블 끝 */
	private static final char LAST_UNICODE = 0xD7A3;

	/** 초성 테이블 기본 단위 */
	private static final char BASE_UNIT = 0x24C;

	/** 초성테이블 */
	private static final char[] INITIAL_SOUND = { 0x3131, 0x3132, 0x3134,
			0x3137, 0x3138, 0x3139, 0x3141, 0x3142, 0x3143, 0x3145, 0x3146,
			0x3147, 0x3148, 0x3149, 0x314A, 0x314B, 0x314C, 0x314D, 0x314E };

	/** 첫 문자열을 검사하여  초성테이블이면 반환하고 아니라면 냅둔다. */
	public static char getFirstElement(char input) {
		// 한글인지 아닌지를 판단합니다.
		if (isKorean(input)) {
			// For example, 0xB098 gives base 0x498, and 0x498 / 0x24C is index 2, so 0x3134 is
			// returned. LAST_UNICODE gives index 18, the last table entry.
			int base = input - BEGIN_UNICODE;
			int first = base / BASE_UNIT;
			return INITIAL_SOUND[first];
		} else {
			// 한글이 아니라면 그 문자를 그대로 반환
			return input;
		}
	}

	/** 초성테이블에 있는지 검사한다. */
	private static boolean isInitialSound(char searchChar) {
		for (char c : INITIAL_SOUND)
			if (c == searchChar)
				return true;

		return false;
	}

	/** 초성을 찾아낸다. */
	private static char getInitialSound(char c) {
		int base = c - BEGIN_UNICODE;
		int first = base / BASE_UNIT;
		return INITIAL_SOUND[first];
	}

	/** 한글인지 검사한다. */
	private static boolean isKorean(char c) {
		return BEGIN_UNICODE <= c && c <= LAST_UNICODE;
	}

	/** 초성 간이 검색 초성이면 초성으로, 한글이면 초성검색을 하지 않는다. */
	private static boolean match_impl(String value, String search) {
		// offset is the last start position tried. A search longer than value never matches; an
		// empty search always matches at 0.
		int offset = value.length() - search.length();
		int slen = search.length();

		if (offset < 0)
			return false;

		// 하나라도 틀리면 FALSE
		for (int i = 0; i <= offset; ++i) {
			int t = 0;
			for (; t < slen; t++) {
				// 한글 초성이고 앞글자가 초성테이블이면 , 두글자를 비교하지 않고, 초성만 비교한다.
				if (isInitialSound(search.charAt(t))
						&& isKorean(value.charAt(i + t))) {
					// When only the initial is compared and it differs, control goes to break; the
					// exact character comparison is not tried.
					if (getInitialSound(value.charAt(i + t)) == search
							.charAt(t))
						continue;
				}
				// 초성테이블이 아니거나 일반 문자열이면 문자열 검사
				else if (value.charAt(i + t) == search.charAt(t))
					continue;
				// This start position fails; the outer loop tries the next one.
				break;
			}
			// 중간에 멈춰지지 않았다면 모두 문자열이 일치한다는 것이다.
			if (t == slen)
				return true;
		}

		return false;
	}

	/** 생성자 */
	private InitialSearcher() {}

	/**
	 * 핵심! 비교할기준과 초성검색할 필터 비교한다. 기준과 검색이 TRUE이면 이떄만 해당 기준을 얻는다.
	 * 
	 * @param browseComparator
	 *            기준
	 * @param filter
	 *            검색값
	 * @return 일치시 TRUE , 아니면 FALSE
	 */
	public static boolean match(String browseComparator, String filter) {
		// Both arguments must be non-null. Non-initial characters are compared exactly, so case
		// matters.
		return match_impl(browseComparator, filter);
	}
}

/*
 * Annotation processor that records each @ModuleConfig element as one "id=..&cls=..&.." line in
 * moduleConfig.config, resolved against the compiler's working directory. It then generates a
 * ModuleConfigConstants source whose CONFIGS array holds every recorded line, split into
 * "key=value" strings. Lines are keyed by id: a new id is appended, a changed line for a known id
 * moves to the end, and an identical line leaves the file untouched. In each round all config
 * lines are written first, and only then is the class regenerated from the full file.
 */
package com.taobao.android.moduleconfig;

import com.taobao.android.moduleconfig.api.GenerateModuleConfig;
import com.taobao.android.moduleconfig.api.ModuleConfig;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;
import javax.tools.JavaFileObject;

/**
 *
 * 处理 @GenerateModuleConfig 和 @ModuleConfig 注解
 *
 * 1 @ModuleConfig 的配置按 id 记录到 moduleConfig.config 文件, 同 id 的配置会被替换
 * 2 在第一个 @GenerateModuleConfig 类所在的package包下面生成 ModuleConfigConstants 类
 *
 */
@SupportedAnnotationTypes({
		"com.taobao.android.moduleconfig.api.GenerateModuleConfig",
		"com.taobao.android.moduleconfig.api.ModuleConfig"})
@SupportedSourceVersion(SourceVersion.RELEASE_7)
public class ModuleConfigProcessor extends AbstractProcessor {
	private static final boolean DEBUG = false;
	// id=1234&cls=com.xxx.xx.aa&key1=v1&.....
	private static final String CONFIG_PATH = "moduleConfig.config";
	private static final String KEY_PROCESS_CLS = "cls";
	private static final String KEY_ID = "id";
	private static final String CONFIG_CLS_NAME = "ModuleConfigConstants";
	private static final String sValueStrFormat = "\t{%s},\n";

	@Override
	public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
		processingEnv.getMessager();
		GenerateModuleConfig genConfigTag = null;
		String generatePathCls = null;
		for (TypeElement element : annotations) {
			Set<? extends Element> elements = roundEnv.getElementsAnnotatedWith(element);
			for (Element cls : elements) {
				// genConfigTag stays null for elements without @GenerateModuleConfig, so this
				// check keeps retrying. It ends up holding the first element, in iteration order,
				// that carries the annotation, and that element's name sets the package of the
				// generated class.
				if(genConfigTag == null){
					genConfigTag = cls.getAnnotation(GenerateModuleConfig.class);
					generatePathCls = cls.toString();
				}
				String processClsName = cls.toString();
				ModuleConfig moduleConfigTag = cls.getAnnotation(ModuleConfig.class);
				if(moduleConfigTag != null){
					processModuleConfig(processClsName, moduleConfigTag);
				}

			}
		}
		// Generation happens only in a round where some element carries @GenerateModuleConfig. It
		// runs after that round's lines are saved, so the class includes them.
		if(genConfigTag != null){
			generateJava(generatePathCls);
		}

		// Returning true claims both annotation types, so no other processor is asked to handle
		// them.
		return true;
	}


	// Example: if the file holds "id=1&cls=A" and the new line is "id=1&cls=B", the old line is
	// removed from the list, the new one is appended, and the file is rewritten. With no id=1
	// line, including when the file is missing, the new line is simply appended. With an identical
	// line, nothing is written.
	private void processModuleConfig(String processClsName, ModuleConfig moduleConfigTag) {
		String configId = moduleConfigTag.id()+"";
		String configLine = getConfigLine(processClsName, moduleConfigTag);
		List<String> tmpList = ConfigUtil.readFile2List(CONFIG_PATH);
		String oldStr = removeConfigLine(configId,tmpList);
		if(oldStr == null){
			ConfigUtil.saveData(configLine+"\n", CONFIG_PATH, true);
		}else if(!oldStr.equals(configLine)){
			tmpList.add(configLine);
			ConfigUtil.saveData(tmpList,CONFIG_PATH,false);
		}
	}

	// Does nothing if the config file is missing or empty. Each line becomes one row of the form
	// {"k=v","k=v"}, in the CONFIGS initializer. The key order within a row follows HashMap
	// iteration, not the order in the line.
	private void generateJava(String generatePathCls) {


		List<String > configList = ConfigUtil.readFile2List(CONFIG_PATH);
		if(configList == null || configList.size() <= 0) return;

		StringBuilder sBuilder = new StringBuilder();
		for(int i=0;i< configList.size();i++){
			String line = configList.get(i);
			StringBuilder sb2 = new StringBuilder();
			 Map<String ,String> map = ConfigUtil.getConfigMap(line);
			for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, String> entry = (Map.Entry) it.next();
				sb2.append("\""+entry.getKey()+"="+entry.getValue()+"\"");
				if (it.hasNext()) {
					sb2.append(",");
				}
			}
			String valueStr = String.format(sValueStrFormat,sb2.toString());
			sBuilder.append(valueStr);
		}
		String initMapStr = sBuilder.toString();


		// 生成 ModuleConfigConstants.java 这个类
		BufferedWriter bufferedWriter = null;
		try {
			// Example: an element whose toString is com.x.App makes the Filer create
			// com.x.ModuleConfigConstants.
			String packageName = ConfigUtil.getGeneratePackageName(generatePathCls);
			// 生成类的全名
			String generateAARouterCls = packageName + "." + CONFIG_CLS_NAME;
			JavaFileObject source = processingEnv.getFiler().createSourceFile(generateAARouterCls);
			bufferedWriter = new BufferedWriter(source.openWriter());
			// 生成文件名
			String clsName = CONFIG_CLS_NAME;
			String code = String.format(ConfigFormat.format, packageName, clsName, initMapStr);
			bufferedWriter.write(code);
			bufferedWriter.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bufferedWriter != null) {
				try {
					bufferedWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// Example: id 5 on com.x.A with config {"k1=v1","k2=v2"} gives "id=5&cls=com.x.A&k1=v1&k2=v2".
	// Entries are appended as given, so an entry with its own id or cls key wins when getConfigMap
	// parses the line.
	public static String  getConfigLine(String clsName,ModuleConfig moduleConfigTag){
		String[] configKeys = moduleConfigTag.config();
		StringBuilder sb = new StringBuilder();
		sb.append(KEY_ID).append("=").append(moduleConfigTag.id());
		sb.append("&").append(KEY_PROCESS_CLS).append("=").append(clsName);
		if(configKeys == null || configKeys.length == 0){
			return  sb.toString();
		}
		sb.append("&");
		for(int k=0;k<configKeys.length;k++){
			String e = configKeys[k];
			sb.append(e);
			if(k < configKeys.length -1){
				sb.append("&");
			}
		}

		return sb.toString();
	}

	/**
	 * 按 id 查找配置行, 找到则从列表中移除并返回该行
	 */
	public static String removeConfigLine(String configId, List<String > configs){
		// Only the first line with a matching id is removed. The list is changed in place, and
		// processModuleConfig relies on this before it rewrites the file.
		if(configs == null)return null;
		for(int i=0;i< configs.size();i++){
			String line = configs.get(i);
			Map<String,String >configMap = ConfigUtil.getConfigMap(line);
			if(configMap != null){
				String mapCls = configMap.get(KEY_ID);
				if(mapCls != null && mapCls.equals(configId)){
					configs.remove(i);
					return line;
				}
			}
		}
		return null;
	}

	@Override
	public SourceVersion getSupportedSourceVersion() {
		// Overrides @SupportedSourceVersion, so the processor reports whatever source version the
		// running compiler supports.
		return SourceVersion.latestSupported();
	}
}
